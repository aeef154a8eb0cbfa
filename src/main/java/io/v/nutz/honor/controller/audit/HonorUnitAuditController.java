/*
 * Handles the first, unit-level review step for honor applications. The list shows applications
 * from stateId 1500 up. A review writes an Audit and sets stateId to 1600 on a pass, the threshold
 * the union-level list uses, or 1550 on a rejection. Unlike the union and party levels,
 * non-sysadmin callers are limited by unit, matching the application's unitName to the name of
 * their own unit. The sysadmin role is the only one exempt.
 */
package io.v.nutz.honor.controller.audit;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.result.Result;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.dao.CndPlus;
import io.v.nutz.honor.models.HonorApply;
import io.v.nutz.modules.models.Audit;
import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.ViService;
import io.v.nutz.sys.models.Sys_unit;
import io.v.nutz.util.ShiroUtil;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;

@At("/platform/honor/unit/audit")
@IocBean
@Ok("json:full")
public class HonorUnitAuditController {

    /**
     * HonorApply service, used for listing, the per-unit count check and the state update.
     */
    @Inject("HonorApply")
    private ViService<HonorApply> honorApplyViService;

    @Inject
    private Dao dao;


    /**
     * Only renders the unit audit template behind the honor.audit.unit permission.
     */
    @At("")
    @RequiresPermissions("honor.audit.unit")
    @Ok("beetl:/platform/honor/audit/unit.html")
    public void index() {

    }

    @At
    @ViReturn
    public Object pageData(PageForm pageForm,String honorLevel, String honorType, String isAudit,Integer year) {
        CndPlus cnd = CndPlus.create();
        // One joined query for application, applicant, setting names and state display; $condition
        // receives the conditions built below.
        Sql sql = Sqls.create("SELECT\n" +
                "\tus.loginname,\n" +
                "\tha.*,\n" +
                "\tprize.`name` AS prizeName,\n" +
                "\ttype.`name` AS typeName,\n" +
                "\t`level`.`name` AS levelName,\n" +
                "\tstate.stateName,\n" +
                "\tstate.stateColor\n" +
                "FROM\n" +
                "\t`honor_apply` ha\n" +
                "\tLEFT JOIN `user` us ON us.id = ha.userId\n" +
                "\tLEFT JOIN honor_basic_settings prize ON prize.id = ha.prize\n" +
                "\tLEFT JOIN honor_basic_settings type ON type.id = ha.honorType\n" +
                "\tLEFT JOIN honor_basic_settings `level` ON `level`.id = ha.honorLevel\n" +
                "\tLEFT JOIN audit_state state ON state.stateId=ha.stateId\n" +
                "$condition\n");
        // The caller's unit is read from the principal's "unit" property and compared by name with
        // the application's unitName, not by id.
        if (!ShiroUtil.hasRole("sysadmin")) {
            cnd.and("ha.unitName", "=", ((Sys_unit) ShiroUtil.getPrincipalProperty("unit")).getName());
        }
        cnd.andExcludeEmpty("ha.honorLevel", "=", honorLevel);
        // Year filter uses the year part of applyTime.
        cnd.andExcludeEmpty("YEAR(ha.applyTime)", "=", year);
        cnd.andExcludeEmpty("ha.honorType", "=", honorType);
        // isAudit "false" gives stateId = 1500 (awaiting unit review), "true" gives > 1500 (1550,
        // 1600 and later), and any other value gives >= 1500.
        cnd.and("ha.stateId", "true".equals(isAudit) ? ">" : "false".equals(isAudit) ? "=" : ">=", 1500);

        // Search applies only when the column name and keyword are non-blank and Vi.isColumn
        // accepts the name.
        if (Vi.isNotBlank(pageForm.getSearchName(), pageForm.getSearchKeyword()) && Vi.isColumn(pageForm.getSearchName())) {
            cnd.where().andLike(pageForm.getSearchName(),pageForm.getSearchKeyword());
        }
        cnd.desc("ha.applyTime");
        sql.setCondition(cnd);
        return honorApplyViService.listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), sql);
    }

    @At
    @ViReturn
    @RequiresPermissions("honor.audit.unit")
    public Object doReview(String id, boolean pass,Audit audit) {
        // Non-sysadmins must have this application id with unitName equal to their unit's name; a
        // zero count returns an error before anything is written.
        if (!ShiroUtil.hasRole("sysadmin") && honorApplyViService.count(Cnd.where("id", "=", id)
                .and("unitName", "=", Vi.getUnit().getName())) == 0) {
            return Result.error("无权审核该申请");
        }
        // Auditor id and login name come from the logged-in principal.
        audit.setAuditor(ShiroUtil.getPrincipalProperty("id").toString());
        audit.setLoginname(ShiroUtil.getPrincipalProperty("loginname").toString());
        audit.setAuditPass(pass);
        // The Audit is inserted first so that its id can be stored in unitAuditId.
        audit = dao.insert(audit);
        // 1600 moves the application into the union-level list; 1550 records a unit rejection,
        // which shows in this list's "true" view.
        honorApplyViService.update(Chain.make("stateId", pass ? 1600 : 1550).add("unitAuditId", audit.getId()), Cnd.where("id","=",id));
        return null;
    }
}
