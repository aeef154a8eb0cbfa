package io.v.nutz.modules.models;

import lombok.Data;

/**
 * 分页和搜索参数
 */
@Data
public class PageForm {
    private int pageNumber;
    private int pageSize;
    private String searchName;
    private String searchKeyword;
}
