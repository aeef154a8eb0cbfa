package io.v.nutz.sys.models;

import java.io.Serializable;

/**
 * 附件, 以 JSON 存在所属记录的 files 列中
 */
public class Sys_file implements Serializable {
    private static final long serialVersionUID = 1L;
}
