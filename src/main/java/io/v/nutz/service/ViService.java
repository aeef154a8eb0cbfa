package io.v.nutz.service;

import cn.wizzer.framework.page.Pagination;

import java.util.List;

import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.pager.Pager;
import org.nutz.dao.sql.Sql;
import org.nutz.dao.util.Daos;
import org.nutz.lang.util.NutMap;
import org.nutz.service.NameEntityService;

/**
 * 实体 T 的服务, id 为 @Name 主键
 */
public class ViService<T> extends NameEntityService<T> {

    public ViService(Dao dao, Class<T> entityType) {
        super(dao, entityType);
    }

    public <E> E insert(E obj) {
        return dao().insert(obj);
    }

    public int updateIgnoreNull(Object obj) {
        return dao().updateIgnoreNull(obj);
    }

    public T insertOrUpdate(T obj) {
        return dao().insertOrUpdate(obj);
    }

    public NutMap fetch(Sql sql) {
        sql.setCallback(Sqls.callback.map());
        dao().execute(sql);
        return sql.getObject(NutMap.class);
    }

    public List<NutMap> list(Sql sql) {
        return listMap(sql);
    }

    public List<NutMap> listMap(Sql sql) {
        sql.setCallback(Sqls.callback.maps());
        dao().execute(sql);
        return sql.getList(NutMap.class);
    }

    public <E> List<E> listEntity(Sql sql, Class<E> type) {
        sql.setCallback(Sqls.callback.entities());
        sql.setEntity(dao().getEntity(type));
        dao().execute(sql);
        return sql.getList(type);
    }

    /**
     * 分页查询, 页码从 1 开始
     */
    public Pagination listPageMap(int pageNumber, int pageSize, Sql sql) {
        Pager pager = new Pager(pageNumber, pageSize);
        pager.setRecordCount((int) Daos.queryCount(dao(), sql));
        sql.setPager(pager);
        return new Pagination(pager.getPageNumber(), pager.getPageSize(), pager.getRecordCount(), listMap(sql));
    }
}
