package io.v.nutz.sys.services;

import io.v.nutz.service.ViService;
import io.v.nutz.sys.models.Sys_unit;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = "refer:dao")
public class SysUnitService extends ViService<Sys_unit> {

    public SysUnitService(Dao dao) {
        super(dao, Sys_unit.class);
    }
}
