package cn.wizzer.framework.page;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.nutz.lang.util.NutMap;

/**
 * 一页数据: 页码、每页条数、总条数和本页的行
 */
@Data
@AllArgsConstructor
public class Pagination {
    private int pageNo;
    private int pageSize;
    private int totalCount;
    private List<NutMap> list;
}
