/*
 * Serves the honor registration page, saves a submitted honor through insertOrUpdate, and returns
 * one honor by id wrapped in a success Result so that it can be edited.
 */
package io.v.nutz.honor.controller;

import cn.hutool.core.util.StrUtil;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.result.Result;
import io.v.nutz.honor.models.Honor;
import io.v.nutz.service.ViService;
import io.v.nutz.sys.services.SysUserService;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;

@IocBean
@At("/platform/honor/registration")
@Ok("json:full")
public class HonorRegistrationController {
    @Inject("Honor")
    private ViService<Honor> honorViService;
    @Inject
    private SysUserService sysUserService;

    @At("")
    @RequiresPermissions("honor.registration")
    @Ok("beetl:/platform/honor/registration.html")
    public void index() {

    }

    @At
    @ViReturn
    @RequiresPermissions("honor.registration")
    public Object doSubmit(Honor honor) {
        // When a user id is given, the stored userName is replaced by that user's username; with a
        // blank id, the submitted userName is kept as sent.
        if (!StrUtil.isBlank(honor.getUserId())) {
            honor.setUserName(sysUserService.fetch(honor.getUserId()).getUsername());
        }

        // One call serves both new and edited honors, so the page needs only this single submit
        // endpoint.
        honorViService.insertOrUpdate(honor);
        return null;
    }

    @At
    @ViReturn
    public Object findData(String id) {
        return Result.success().addData(honorViService.fetch(id));
    }
}
