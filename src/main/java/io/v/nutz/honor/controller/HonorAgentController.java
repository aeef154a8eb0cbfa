/*
 * Builds the dashboard to-do list for the honor system. It has four fixed entries, one per audit
 * stage, and each entry carries a page path, that path's icon from Vi, a label and the number of
 * HonorApply rows in that stage's state code. The list is then filtered against the current user's
 * menus, so only stages whose page the user can reach are returned.
 */
package io.v.nutz.honor.controller;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.honor.models.HonorApply;
import io.v.nutz.sys.models.Sys_menu;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.util.ShiroUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;
import org.nutz.lang.util.NutMap;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;

@IocBean
@Ok("json:full")
@At("/platform/honor/agent")
public class HonorAgentController {

    @Inject
    private Vi vi;
    @Inject
    private Dao dao;

    //待单位审核
    private static final String UNIT = "/platform/honor/unit/audit";

    //待部门工会审核
    private static final String UNION = "/platform/honor/union/audit";

    //待院级党组织审核
    private static final String PARTY = "/platform/honor/party/audit";

    //待校工会审核
    private static final String SCHOOL = "/platform/honor/school/audit";

    @At
    @ViReturn
    public Object getAgenda() {
        String title = "【荣誉管理系统】";
        List<NutMap> result = new ArrayList<>();
        // Each entry's number comes from getCount with that stage's state code: 1500 for unit,
        // 1600 for union, 1700 for party and 1800 for school.
        result.add(new NutMap().setv("title", title).setv("url", UNIT).setv("iconClass", vi.getIconByPath(UNIT)).setv("label", "待单位审核").setv("number", getCount(1500)));
        result.add(new NutMap().setv("title", title).setv("url", UNION).setv("iconClass", vi.getIconByPath(UNION)).setv("label", "待部门工会审核").setv("number", getCount(1600)));
        result.add(new NutMap().setv("title", title).setv("url", PARTY).setv("iconClass", vi.getIconByPath(PARTY)).setv("label", "待院级党组织审核").setv("number", getCount(1700)));
        result.add(new NutMap().setv("title", title).setv("url", SCHOOL).setv("iconClass", vi.getIconByPath(SCHOOL)).setv("label", "待校工会审核").setv("number", getCount(1800)));

        Sys_user user = ShiroUtil.getPrincipal();
        // When there is no logged-in principal, the menus of a new empty Sys_user are used
        // instead.
        List<Sys_menu> menus = Optional.ofNullable(user).orElse(new Sys_user()).getMenus();

        return result.stream().filter(v -> {
            if (Strings.isNotBlank(v.getString("url"))) {
                // An entry is kept when its url contains the href of any non-blank menu. The test
                // is substring, not equality, so a menu href "/platform/honor/unit" matches the
                // UNIT url "/platform/honor/unit/audit".
                return menus.stream().anyMatch(x -> Strings.isNotBlank(x.getHref()) && v.getString("url").contains(x.getHref()));
            }
            return false;
        }).distinct().collect(Collectors.toList());
    }

    /**
     * Counts every HonorApply row whose stateId equals the code, with no filter by user or unit.
     */
    private Integer getCount(Integer stateCode) {
        return dao.count(HonorApply.class, Cnd.where("stateId", "=", stateCode));
    }
}
