/*
 * Serves two summary pages and their data, one row per union in sys_union. unionData counts honors
 * under the honorType ids held in personalHonor and collectiveHonor, and honorLevelData counts
 * them under the honorLevel ids in nationalLevel, provincial and schoolLevel. Both build one SQL
 * statement with a correlated COUNT subquery per column. Both can narrow to one union and one
 * grant year, sort by union name descending, and run the query through the HonorBasicSettings
 * service's listMap.
 */
package io.v.nutz.honor.controller;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.dao.CndPlus;
import io.v.nutz.honor.models.HonorBasicSettings;
import io.v.nutz.service.ViService;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;

@IocBean
@At("/platform/honor/Summary")
@Ok("json:full")
public class HonorSummaryController {
    @Inject("HonorBasicSettings")
    private ViService<HonorBasicSettings> honorBasicSettingsViService;

    /**
     * These fixed settings ids are bound as SQL parameters; an id that no honor carries yields
     * zero in its column.
     */
    private static final String personalHonor = "8a8b455b964a41f2bbf18a4896cbd83e";
    private static final String collectiveHonor = "6b9e26a9467f49ae88fbd3951377e0f8";
    private static final String nationalLevel = "21a118f4c771400aa8b911a0cd203289";
    private static final String provincial = "e13ce814a6db48ad8b8491985c1da964";
    private static final String schoolLevel = "65772a664e034121bb245eeff66ea1b5";


    @At("/union")
    @RequiresPermissions("honor.union.Summary")
    @Ok("beetl:/platform/honor/unionSummary.html")
    public void index() {

    }

    @At("/honorLevel")
    @RequiresPermissions("honor.honorLevel.Summary")
    @Ok("beetl:/platform/honor/honorLevelSummary.html")
    public void honorLevel() {

    }

    @At
    @ViReturn
    public Object unionData(String unionId, Integer year) {
        CndPlus cnd = CndPlus.create();
        // The same $cnd var sits in both subqueries, so a year set once narrows both counts, while
        // $condition, outside them, filters and orders the union rows.
        Sql sql = Sqls.create("SELECT\n" +
                "\tid,\n" +
                "\tunionname,\n" +
                "\t( SELECT COUNT( 1 ) FROM honor h WHERE h.honorType = @personalHonor AND h.unionId = un.id $cnd) personalHonorNum,\n" +
                "\t( SELECT COUNT( 1 ) FROM honor h WHERE h.honorType = @collectiveHonor AND h.unionId = un.id $cnd) collectiveHonorNum \n" +
                "FROM\n" +
                "\tsys_union un $condition\n")
                .setParam("personalHonor", personalHonor)
                .setParam("collectiveHonor", collectiveHonor);
        // This filters the outer union rows, not the honors, so the returned union still counts
        // all of its matching honors.
        cnd.andExcludeEmpty("id", "=", unionId);
        // Only a non-null year sets $cnd, appending and YEAR(grantDate)=<year> inside each
        // subquery so the counts cover that year alone.
        if (year != null) {
            sql.setVar("cnd", "and YEAR(grantDate)=" + year);
        }
        // The sort is held in cnd, so it is emitted through $condition together with the union
        // filter.
        cnd.desc("unionname");
        sql.setCondition(cnd);
        return honorBasicSettingsViService.listMap(sql);
    }

    @At
    @ViReturn
    public Object honorLevelData(String unionId, Integer year) {
        // Mirrors unionData with three level columns; an honor whose level is none of the three
        // ids is counted in no column.
        CndPlus cnd = CndPlus.create();
        Sql sql = Sqls.create("SELECT\n" +
                "\tid,\n" +
                "\tunionname,\n" +
                "\t( SELECT COUNT( 1 ) FROM honor h WHERE h.honorLevel = @nationalLevel AND h.unionId = un.id $cnd) nationalLevelNum,\n" +
                "\t( SELECT COUNT( 1 ) FROM honor h WHERE h.honorLevel = @provincial AND h.unionId = un.id $cnd) provincialNum ,\n" +
                "\t( SELECT COUNT( 1 ) FROM honor h WHERE h.honorLevel = @schoolLevel AND h.unionId = un.id $cnd) schoolLevelNum\n" +
                "FROM\n" +
                "\tsys_union un $condition\n")
                .setParam("nationalLevel", nationalLevel)
                .setParam("provincial", provincial)
                .setParam("schoolLevel", schoolLevel);
        cnd.andExcludeEmpty("id", "=", unionId);
        if (year != null) {
            sql.setVar("cnd", "and YEAR(grantDate)=" + year);
        }
        cnd.desc("unionname");
        sql.setCondition(cnd);
        return honorBasicSettingsViService.listMap(sql);
    }

}
