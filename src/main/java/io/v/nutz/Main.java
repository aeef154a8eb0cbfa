package io.v.nutz;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Properties;

import javax.servlet.DispatcherType;

import org.apache.shiro.web.env.EnvironmentLoaderListener;
import org.apache.shiro.web.servlet.ShiroFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.nutz.mvc.NutFilter;

/**
 * 启动内嵌 Jetty: Shiro 过滤器在前, Nutz 过滤器在后
 */
public class Main {

    public static void main(String[] args) throws Exception {
        start().join();
    }

    /**
     * 读取 app.properties, 其中每一项都可由同名的系统属性覆盖, 然后启动服务
     */
    public static Server start() throws Exception {
        Properties settings = new Properties();
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/app.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        settings.forEach(System.getProperties()::putIfAbsent);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addEventListener(new EnvironmentLoaderListener());
        context.addFilter(ShiroFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addFilter(NutFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST))
                .setInitParameter("modules", MainModule.class.getName());

        Server server = new Server(Integer.getInteger("server.port"));
        server.setHandler(context);
        server.start();
        return server;
    }
}
