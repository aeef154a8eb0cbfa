package io.v.nutz;

import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.util.Daos;
import org.nutz.lang.Streams;
import org.nutz.mvc.NutConfig;
import org.nutz.mvc.Setup;

/**
 * 启动时建立缺少的 @Table 表, 再执行 db/init.sql (审核状态、user 视图、角色表和初始数据)
 */
public class MainSetup implements Setup {

    @Override
    public void init(NutConfig config) {
        Dao dao = config.getIoc().get(Dao.class);
        Daos.createTablesInPackage(dao, "io.v.nutz", false);
        String script = Streams.readAndClose(Streams.utf8r(getClass().getResourceAsStream("/db/init.sql")));
        for (String statement : script.split(";\\s*\n")) {
            if (!statement.isBlank()) {
                dao.execute(Sqls.create(statement));
            }
        }
    }

    @Override
    public void destroy(NutConfig config) {
    }
}
