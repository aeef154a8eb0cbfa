package io.v.nutz.sys.models;

import lombok.Data;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;

@Data
@Table("sys_menu")
public class Sys_menu {
    @Column
    @Name
    @ColDefine(type = ColType.VARCHAR, width = 32)
    private String id;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("菜单名称")
    private String name;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 255)
    @Comment("菜单链接")
    private String href;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("图标")
    private String icon;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 100)
    @Comment("权限标识")
    private String permission;
}
