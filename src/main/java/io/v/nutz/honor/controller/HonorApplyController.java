/*
 * Serves an applicant's honor applications: the page view, create or edit through doSubmit, a
 * filtered paged list, delete, and a detailed single record. Updates, deletes and the list are
 * limited to rows whose userId equals ShiroUtil.getUserId(). findOne joins the user, setting names
 * and audit-state display fields, then attaches each stage's Audit record when its id is set.
 */
package io.v.nutz.honor.controller;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.utils.DateUtil;
import io.v.nutz.dao.CndPlus;
import io.v.nutz.honor.models.HonorApply;
import io.v.nutz.modules.models.Audit;
import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.ViService;
import io.v.nutz.util.ShiroUtil;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.FieldFilter;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;
import org.nutz.lang.util.NutMap;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;

/**
 * 荣誉申请
 */
@At("/platform/honor/apply")
@IocBean
@Ok("json:full")
public class HonorApplyController {

    @Inject("HonorApply")
    private ViService<HonorApply> honorApplyViService;
    @Inject
    private Dao dao;

    @At("")
    @RequiresPermissions("honor.apply")
    @Ok("beetl:/platform/honor/apply.html")
    public void index() {
    }

    @At
    @ViReturn
    public Object doSubmit(HonorApply honorApply) {
        // A non-blank id means an edit of an existing row; otherwise a new application is created.
        if (Strings.isNotBlank(honorApply.getId())) {
            // The locked pattern keeps userId, stateId and every field ending in AuditId out of
            // the update, and the true flag skips null fields. A resubmitted form therefore cannot
            // change ownership, stage or audit links. The userId condition makes the update match
            // nothing for another user's row.
            dao.update(honorApply, FieldFilter.create(HonorApply.class, null, "^(userId|stateId|\\w+AuditId)$", true),
                    Cnd.where("id", "=", honorApply.getId()).and("userId", "=", ShiroUtil.getUserId()));
        } else {
            honorApply.setApplyTime(DateUtil.getDate());
            // A new application starts at state 1500 when honorType equals the id that
            // HonorBatchController names PERSONAL_HONOR_ID, and at 1600 otherwise.
            // HonorAgentController shows those codes as the unit and union audit stages. A null
            // honorType throws here before anything is inserted.
            honorApply.setStateId(honorApply.getHonorType().equals("8a8b455b964a41f2bbf18a4896cbd83e") ? 1500 : 1600);
            honorApplyViService.insert(honorApply);
        }
        return null;
    }

    @At
    @ViReturn
    public Object pageData(PageForm pageForm, String honorLevel, String honorType, Integer year) {
        CndPlus cnd = CndPlus.create();
        // $condition is replaced by the CndPlus built below, which supplies the WHERE and ORDER
        // BY. The LEFT JOINs keep an application even when its user, setting or state row is
        // missing, and those joined names come back null.
        Sql sql = Sqls.create("""
                SELECT
                	us.loginname,
                	ha.*,
                	prize.`name` AS prizeName,
                	type.`name` AS typeName,
                	`level`.`name` AS levelName ,
                	state.stateName,
                	state.stateColor
                FROM
                	`honor_apply` ha
                	LEFT JOIN `user` us ON us.id = ha.userId
                	LEFT JOIN honor_basic_settings prize ON prize.id = ha.prize
                	LEFT JOIN honor_basic_settings type ON type.id = ha.honorType
                	LEFT JOIN honor_basic_settings `level` ON `level`.id = ha.honorLevel
                	LEFT JOIN audit_state state ON state.stateId=ha.stateId
                $condition
                """);
        cnd.and("ha.userId", "=", ShiroUtil.getUserId());
        cnd.andExcludeEmpty("ha.honorLevel", "=", honorLevel);
        // The year is compared with YEAR(applyTime), so year Y selects applications made on any
        // day of Y.
        cnd.andExcludeEmpty("YEAR(ha.applyTime)", "=", year);
        cnd.andExcludeEmpty("ha.honorType", "=", honorType);
        // Newest applications come first.
        cnd.desc("ha.applyTime");
        sql.setCondition(cnd);
        // Page number and size come from the PageForm, and rows come back as maps that include the
        // joined name and state fields.
        return honorApplyViService.listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), sql);
    }

    @At
    @ViReturn
    public Object doDelete(String id) {
        // Because of the userId condition, an id that belongs to another user matches no row and
        // nothing is removed.
        return honorApplyViService.clear(Cnd.where("id", "=", id).and("userId", "=", ShiroUtil.getUserId()));
    }

    @At
    @ViReturn
    public Object findOne(String id) {
        // Uses the same joins as pageData plus username, selected by the bound @id parameter and
        // not by the current user.
        Sql sql = Sqls.create("""
                SELECT
                	us.username,
                	us.loginname,
                	ha.*,
                	prize.`name` AS prizeName,
                	type.`name` AS typeName,
                	`level`.`name` AS levelName ,
                	state.stateName,
                	state.stateColor
                FROM
                	`honor_apply` ha
                	LEFT JOIN `user` us ON us.id = ha.userId
                	LEFT JOIN honor_basic_settings prize ON prize.id = ha.prize
                	LEFT JOIN honor_basic_settings type ON type.id = ha.honorType
                	LEFT JOIN honor_basic_settings `level` ON `level`.id = ha.honorLevel
                	LEFT JOIN audit_state state ON state.stateId=ha.stateId
                where ha.id=@id
                """).setParam("id", id);
        NutMap map = honorApplyViService.fetch(sql);

        // Each stage's Audit is attached only when its id column is non-blank. A stage with no
        // audit yet has no unitAudit, unionAudit, partyAudit or schoolAudit key at all.
        if (Strings.isNotBlank(map.getString("unitAuditId"))) {
            map.setv("unitAudit", dao.fetch(Audit.class, Cnd.where("id", "=", map.getString("unitAuditId"))));
        }
        if (Strings.isNotBlank(map.getString("unionAuditId"))) {
            map.setv("unionAudit", dao.fetch(Audit.class, Cnd.where("id", "=", map.getString("unionAuditId"))));
        }
        if (Strings.isNotBlank(map.getString("partyAuditId"))) {
            map.setv("partyAudit", dao.fetch(Audit.class, Cnd.where("id", "=", map.getString("partyAuditId"))));
        }
        if (Strings.isNotBlank(map.getString("schoolAuditId"))) {
            map.setv("schoolAudit", dao.fetch(Audit.class, Cnd.where("id", "=", map.getString("schoolAuditId"))));
        }
        return map;
    }

}
