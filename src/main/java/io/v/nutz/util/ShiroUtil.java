package io.v.nutz.util;

import io.v.nutz.sys.models.Sys_user;

import java.util.Arrays;

import org.apache.shiro.SecurityUtils;
import org.nutz.lang.Mirror;

public class ShiroUtil {

    /**
     * 当前登录用户, 已载入单位和菜单
     */
    public static Sys_user getPrincipal() {
        return (Sys_user) SecurityUtils.getSubject().getPrincipal();
    }

    public static String getUserId() {
        return getPrincipal().getId();
    }

    public static Object getPrincipalProperty(String property) {
        return Mirror.me(Sys_user.class).getValue(getPrincipal(), property);
    }

    public static boolean hasRole(String role) {
        return SecurityUtils.getSubject().hasRole(role);
    }

    /**
     * @param roles 以逗号分隔的角色代码
     */
    public static boolean hasAnyRoles(String roles) {
        return Arrays.stream(roles.split(",")).anyMatch(ShiroUtil::hasRole);
    }
}
