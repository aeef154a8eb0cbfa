package io.v.nutz.sys.models;

import java.util.List;

import lombok.Data;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.One;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.interceptor.annotation.PrevInsert;

@Data
@Table("sys_user")
public class Sys_user {
    @Column
    @Name
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @PrevInsert(uu32 = true)
    private String id;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("登录名")
    private String loginname;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("姓名")
    private String username;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 64)
    @Comment("密码的 SHA-256, 十六进制")
    private String password;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("单位id")
    private String unitid;

    @One(field = "unitid")
    private Sys_unit unit;

    /**
     * 用户各角色的菜单
     */
    private List<Sys_menu> menus;
}
