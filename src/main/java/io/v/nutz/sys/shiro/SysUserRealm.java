package io.v.nutz.sys.shiro;

import io.v.nutz.sys.models.Sys_menu;
import io.v.nutz.sys.models.Sys_user;

import java.util.HashSet;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.lang.Strings;
import org.nutz.mvc.Mvcs;

/**
 * 以 sys_user 的登录名和密码登录; 角色为用户各角色的代码, 权限为这些角色菜单的权限标识
 */
public class SysUserRealm extends AuthorizingRealm {

    private Dao dao() {
        return Mvcs.ctx().getDefaultIoc().get(Dao.class, "dao");
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        String loginname = ((UsernamePasswordToken) token).getUsername();
        Sys_user user = dao().fetch(Sys_user.class, Cnd.where("loginname", "=", loginname));
        if (user == null) {
            throw new UnknownAccountException(loginname);
        }
        dao().fetchLinks(user, "unit");
        Sql sql = Sqls.queryEntity("SELECT DISTINCT m.* FROM sys_menu m"
                + " JOIN sys_role_menu rm ON rm.menuId = m.id"
                + " JOIN sys_user_role ur ON ur.roleId = rm.roleId"
                + " WHERE ur.userId = @userId");
        sql.setEntity(dao().getEntity(Sys_menu.class)).setParam("userId", user.getId());
        dao().execute(sql);
        user.setMenus(sql.getList(Sys_menu.class));
        return new SimpleAuthenticationInfo(user, user.getPassword(), getName());
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        Sys_user user = (Sys_user) principals.getPrimaryPrincipal();
        Sql sql = Sqls.queryString("SELECT r.code FROM sys_role r JOIN sys_user_role ur ON ur.roleId = r.id WHERE ur.userId = @userId")
                .setParam("userId", user.getId());
        dao().execute(sql);
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo(new HashSet<>(sql.getList(String.class)));
        user.getMenus().stream().map(Sys_menu::getPermission).filter(Strings::isNotBlank).forEach(info::addStringPermission);
        return info;
    }
}
