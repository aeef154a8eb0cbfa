/*
 * Manages a tree of honor base settings linked by parentId, and serves counts of HonorApply and
 * EvaluateApply rows by state. getTree and child rebuild the tree recursively from the parentless
 * root. doSubmit adds or updates a node and flags its parent inside one transaction. doDelete
 * removes a node together with the whole subtree that getAllChildIds collects.
 */
package io.v.nutz.honor.controller;

import cn.hutool.core.util.StrUtil;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.result.Result;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.evaluate.models.EvaluateApply;
import io.v.nutz.honor.models.HonorApply;
import io.v.nutz.honor.models.HonorBasicSettings;
import io.v.nutz.service.ViService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;
import org.nutz.trans.Trans;

/**
 * 荣誉管理系统基础设置
 */
@At("/platform/honor/basic/settings")
@IocBean
@Ok("json:full")
public class HonorBasicSettingsController {

    @Inject("HonorBasicSettings")
    private ViService<HonorBasicSettings> honorBasicSettingsViService;
    @Inject
    private Dao dao;

    @At("")
    @RequiresPermissions("honor.basic.setting")
    @Ok("beetl:/platform/honor/basic/settings.html")
    public void index() {

    }

    @At
    @ViReturn
    public Object getTree() {
        ArrayList<HonorBasicSettings> list = new ArrayList<>();
        // The root is the row whose parentId is null; fetch yields a single row, so only one root
        // is shown. The method returns null, not an empty list, when no root exists.
        HonorBasicSettings parent = honorBasicSettingsViService.fetch(Cnd.where("parentId", "is", null));
        if (parent != null) {
            parent.setChild(child(parent.getId()));
            list.add(parent);
            return list;
        }
        return null;
    }

    /**
     * Runs one query per node, with children ordered by code; the recursion ends at nodes that
     * have no children.
     */
    private List<HonorBasicSettings> child(String parentId) {
        List<HonorBasicSettings> basicSettings = honorBasicSettingsViService.query(Cnd.where("parentId", "=", parentId).asc("code"));
        basicSettings.forEach(setting -> setting.setChild(child(setting.getId())));
        return basicSettings;
    }

    @At
    @ViReturn
    @RequiresPermissions("honor.basic.setting")
    public Object doSubmit(HonorBasicSettings honorBasicSettings) {
        Result result = Result.NEW();
        // The insert or update and the parent flag run as one transaction.
        Trans.exec(() -> {
            if (StrUtil.isBlank(honorBasicSettings.getId())) {
                // Names are checked for uniqueness only on insert. An add with an existing name
                // returns code 1 and the message, while an update is not checked.
                int count = honorBasicSettingsViService.count(Cnd.where("name", "=", honorBasicSettings.getName()));
                if (count > 0) {
                    result.addCode(1).addMsg("名称已存在，请勿重复添加。");
                } else {
                    honorBasicSettingsViService.insert(honorBasicSettings);
                    result.addCode(0);
                }
            } else {
                honorBasicSettingsViService.updateIgnoreNull(honorBasicSettings);
            }
            // This runs in every branch, including a rejected duplicate, and sets hasChildren on
            // the submitted parent.
            honorBasicSettingsViService.update(Chain.make("hasChildren", true), Cnd.where("id", "=", honorBasicSettings.getParentId()));
        });
        return result;
    }

    @At
    @ViReturn
    public Object getData(String parentId) {
        return honorBasicSettingsViService.query(Cnd.where("parentId", "=", parentId).asc("code"));
    }

    /*
     * 获取个人 集体荣誉申请的数量
     */
    @At
    @ViReturn
    public Object getHonorNum(String stateId) {
        // Both counts use the given state: gr uses the type id from HonorApplyController's 1500
        // branch, and jt uses the id that HonorBatchController names COLLECTIVE_HONOR_ID.
        int gr = dao.count(HonorApply.class, Cnd.where("stateId", "=", stateId).and("honorType", "=", "8a8b455b964a41f2bbf18a4896cbd83e"));
        int jt = dao.count(HonorApply.class, Cnd.where("stateId", "=", stateId).and("honorType", "=", "6b9e26a9467f49ae88fbd3951377e0f8"));
        return Map.of("gr", gr, "jt", jt);
    }

    @At
    @ViReturn
    public Object getEvaluateNum(String stateId) {
        // Cnd.NEW starts with no condition, so the stage-specific filters below can be appended.
        Cnd cndGr = Cnd.NEW();
        cndGr.and("stateId", "=", stateId).and("honorTypeId", "=", "8a8b455b964a41f2bbf18a4896cbd83e");
        Cnd cndJt = Cnd.NEW();
        cndJt.and("stateId", "=", stateId).and("honorTypeId", "=", "6b9e26a9467f49ae88fbd3951377e0f8");
        // At state 1600 the counts are narrowed to the current user's union, and at 1700 to their
        // unit. Any other state counts across all rows.
        if ("1600".equals(stateId)) {
            cndGr.and("unionId", "=", Vi.getUnion().getId());
            cndJt.and("unionId", "=", Vi.getUnion().getId());
        }
        if ("1700".equals(stateId)) {
            cndGr.and("unitId", "=", Vi.getUnit().getId());
            cndJt.and("unitId", "=", Vi.getUnit().getId());
        }
        int gr = dao.count(EvaluateApply.class, cndGr);
        int jt = dao.count(EvaluateApply.class, cndJt);
        return Map.of("gr", gr, "jt", jt);
    }

    @At
    @ViReturn
    @RequiresPermissions("honor.basic.setting")
    public Object doDelete(String id) {
        // The id itself is added after its descendants, and all of them are removed in one clear
        // with an IN list.
        List<String> allChildIds = getAllChildIds(id, new ArrayList<>());
        allChildIds.add(id);
        honorBasicSettingsViService.clear(Cnd.where("id", "in", allChildIds));
        return null;
    }

    /**
     * Walks the subtree depth first and appends each descendant's id before visiting its children.
     * For example, root A with child B and grandchild C yields [B, C].
     */
    private List<String> getAllChildIds(String parentId, List<String> ids) {
        List<HonorBasicSettings> basicSettings = honorBasicSettingsViService.query(Cnd.where("parentId", "=", parentId));
        basicSettings.forEach(v -> {
            ids.add(v.getId());
            getAllChildIds(v.getId(), ids);
        });
        return ids;
    }
}
