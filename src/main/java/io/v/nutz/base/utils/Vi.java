package io.v.nutz.base.utils;

import io.v.nutz.sys.models.Sys_menu;
import io.v.nutz.sys.models.Sys_union;
import io.v.nutz.sys.models.Sys_unit;
import io.v.nutz.util.ShiroUtil;

import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;
import org.nutz.mvc.Mvcs;

@IocBean
public class Vi {
    private static final Pattern COLUMN = Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?$");

    /**
     * 当前用户菜单中链接为 path 的菜单图标
     */
    public String getIconByPath(String path) {
        return ShiroUtil.getPrincipal().getMenus().stream()
                .filter(menu -> path.equals(menu.getHref()))
                .map(Sys_menu::getIcon)
                .findFirst().orElse(null);
    }

    /**
     * 当前用户所在单位
     */
    public static Sys_unit getUnit() {
        return ShiroUtil.getPrincipal().getUnit();
    }

    /**
     * 当前用户单位所属的部门工会id
     */
    public static String getUnionId() {
        return Optional.ofNullable(getUnit()).map(Sys_unit::getUnionid).orElse(null);
    }

    /**
     * 当前用户所属的部门工会, 没有时为空的工会
     */
    public static Sys_union getUnion() {
        Sys_union union = Mvcs.getIoc().get(Dao.class).fetch(Sys_union.class, Cnd.where("id", "=", getUnionId()));
        return Optional.ofNullable(union).orElseGet(Sys_union::new);
    }

    public static boolean isNotBlank(String... strs) {
        return Stream.of(strs).allMatch(Strings::isNotBlank);
    }

    /**
     * name 是否为一个列名, 可带表别名
     */
    public static boolean isColumn(String name) {
        return COLUMN.matcher(name).matches();
    }
}
