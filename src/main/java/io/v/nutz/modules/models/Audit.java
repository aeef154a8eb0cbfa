package io.v.nutz.modules.models;

import lombok.Data;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.interceptor.annotation.PrevInsert;

/**
 * 一次审核的记录
 */
@Data
@Table("audit")
public class Audit {
    @Column
    @Name
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @PrevInsert(uu32 = true)
    private String id;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("审核人id")
    private String auditor;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("审核人登录名")
    private String loginname;

    @Column
    @Comment("是否通过")
    private boolean auditPass;
}
