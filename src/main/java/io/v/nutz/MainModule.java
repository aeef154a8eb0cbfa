package io.v.nutz;

import org.beetl.ext.nutz.BeetlViewMaker;
import org.nutz.integration.shiro.ShiroActionFilter;
import org.nutz.mvc.annotation.By;
import org.nutz.mvc.annotation.ChainBy;
import org.nutz.mvc.annotation.Fail;
import org.nutz.mvc.annotation.Filters;
import org.nutz.mvc.annotation.IocBy;
import org.nutz.mvc.annotation.Modules;
import org.nutz.mvc.annotation.SetupBy;
import org.nutz.mvc.annotation.Views;

@IocBy(args = {"*js", "ioc/", "*anno", "io.v.nutz"})
@Modules(scanPackage = true)
@Views(BeetlViewMaker.class)
@ChainBy(args = "chain.js")
@Filters(@By(type = ShiroActionFilter.class, args = "http:403"))
@SetupBy(MainSetup.class)
@Fail("http:500")
public class MainModule {
}
