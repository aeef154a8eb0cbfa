package io.v.nutz.evaluate.models;

import lombok.Data;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.interceptor.annotation.PrevInsert;

/**
 * 评优申请, 荣誉模块只统计其数量
 */
@Data
@Table("evaluate_apply")
public class EvaluateApply {
    @Column
    @Name
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @PrevInsert(uu32 = true)
    private String id;

    @Column
    @Comment("审核状态")
    private Integer stateId;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("荣誉类型")
    private String honorTypeId;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("所属部门工会")
    private String unionId;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("所属单位")
    private String unitId;
}
