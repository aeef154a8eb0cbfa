/*
 * Serves the honor board page and three JSON statistics endpoints. Each endpoint runs a raw SQL
 * aggregate over the honor table, left-joined to honor_basic_settings for display names. Each
 * binds the current calendar year as @currentYear so that only grants up to this year are counted,
 * and returns the rows from the injected Honor service's list call.
 */
package io.v.nutz.honor.controller;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.honor.models.Honor;
import io.v.nutz.service.ViService;

import java.util.Calendar;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;

@IocBean
@At("/platform/honor/board")
@Ok("json:full")
public class HonorBoardController {
    @Inject("Honor")
    private ViService<Honor> honorViService;

    @At("")
    @RequiresPermissions("honor.board")
    @Ok("beetl:/platform/honor/board.html")
    public void index() {

    }

    @At
    @ViReturn
    public Object getHonorTypeByYear() {
        // Counts honors per grant year and honor type; the left join keeps honors whose type id
        // has no settings row, giving them a null name.
        Sql sql = Sqls.create("SELECT YEAR\n" +
                "\t( h.grantDate ) as year,\n" +
                "\thbs.`name`,\n" +
                "\tcount( 1 ) as num\n" +
                "FROM\n" +
                "\thonor h\n" +
                "\tleft join honor_basic_settings hbs on hbs.id = h.honorType\n" +
                "WHERE YEAR (h.grantDate) <= @currentYear\n" +
                "GROUP BY\n" +
                "\tYEAR (h.grantDate), h.honorType\n" +
                "ORDER BY\n" +
                "\th.grantDate\n");
        // The year is read from the server's default calendar at call time, so a grant dated in
        // any later year is left out of every count.
        sql.setParam("currentYear", Calendar.getInstance().get(Calendar.YEAR));
        return honorViService.list(sql);
    }

    // 获取个人荣誉各个奖励的数量，截至当年
    @At
    @ViReturn
    public Object getSingleHonorByYear() {
        // Counts honors of the one honorType id fixed in the SQL, which is the id
        // HonorSummaryController keeps as personalHonor, grouped by prize; each name comes from
        // the settings row whose id equals h.prize.
        Sql sql = Sqls.create("SELECT\n" +
                "\thbs.`name`,\n" +
                "\tcount( 1 ) AS num,\n" +
                "\tYEAR ( h.grantDate ) as year\n" +
                "FROM\n" +
                "\thonor h\n" +
                "\tLEFT JOIN honor_basic_settings hbs ON hbs.id = h.prize\n" +
                "WHERE\n" +
                "\th.honorType = '8a8b455b964a41f2bbf18a4896cbd83e'\n" +
                "\tAND YEAR (h.grantDate) <= @currentYear\n" +
                "GROUP BY\n" +
                "\th.prize\n");
        sql.setParam("currentYear", Calendar.getInstance().get(Calendar.YEAR));
        return honorViService.list(sql);
    }

    // 获取个人荣誉各个级别的数量，截至当年
    @At
    @ViReturn
    public Object getSingleLevelByYear() {
        // Like the prize query, but grouped by honorLevel, and honors with no level are dropped
        // first so that a null level never forms its own group.
        Sql sql = Sqls.create("SELECT\n" +
                "\thbs.`name`,\n" +
                "\tcount( 1 ) AS num,\n" +
                "\tYEAR ( h.grantDate ) AS YEAR\n" +
                "FROM\n" +
                "\thonor h\n" +
                "\tLEFT JOIN honor_basic_settings hbs ON hbs.id = h.honorLevel\n" +
                "WHERE\n" +
                "\th.honorLevel IS NOT NULL\n" +
                "\tAND h.honorType = '8a8b455b964a41f2bbf18a4896cbd83e'\n" +
                "\tAND YEAR ( h.grantDate ) <= @currentYear\n" +
                "GROUP BY\n" +
                "\th.honorLevel\n");
        sql.setParam("currentYear", Calendar.getInstance().get(Calendar.YEAR));
        return honorViService.list(sql);
    }

}
