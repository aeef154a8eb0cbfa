/*
 * Maps one honor application to the honor_apply table through Nutz Dao, with Lombok @Data
 * generating accessors for every field. A row holds the applicant's personal details, the unit and
 * union they belong to, the prize and honor they ask for, a review state, and the ids of four
 * audit records for unit, union, party and school review. Attachments are embedded in the row
 * rather than kept in a separate table, and three fields are marked for Easypoi spreadsheet
 * columns.
 */
package io.v.nutz.honor.models;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.v.nutz.sys.models.Sys_file;

import java.util.List;

import lombok.Data;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.interceptor.annotation.PrevInsert;

@Table("honor_apply")
@Data
public class HonorApply {

    @Column
    @Name
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @PrevInsert(uu32 = true)
    private String id;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("姓名Id")
    private String userId;

    @Column
    @Excel(name="姓名")
    @ColDefine(type = ColType.VARCHAR, width = 10)
    @Comment("姓名")
    private String userName;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("职务")
    private String post;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("职称")
    private String title;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("民族")
    private String nation;

    /**
     * Width 1 holds only a single-character code.
     */
    @Column
    @ColDefine(type = ColType.VARCHAR, width = 1)
    @Comment("性别")
    private String userSex;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("政治面貌")
    private String political;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 10)
    @Comment("在职状态")
    private String jobStatus;

    /**
     * Kept as text, so the database compares and sorts birthdays and apply times as strings, not
     * as dates.
     */
    @Column
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("生日")
    private String birthday;

    @Column
    @ColDefine(type = ColType.TEXT)
    @Comment("曾受何种奖励")
    private String award;

    @Column
    @ColDefine(type = ColType.TEXT)
    @Comment("主要事迹")
    private String Deeds;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("单位负责人")
    private String unitLeader;

    /**
     * A Java Long over an INT column: counts must stay within the database INT range to be stored.
     */
    @Column
    @ColDefine(type = ColType.INT)
    @Comment("单位人数")
    private Long unitPeopleNum;

    @Column
    @ColDefine(type = ColType.INT)
    @Comment("单位女职工人数")
    private Long unitFemalePeopleNum;

    @Column
    @Comment("申请时间")
    @ColDefine(type = ColType.VARCHAR, width = 50)
    private String applyTime;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("奖项")
    private String prize;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 100)
    @Comment("奖项说明")
    private String prizeDesc;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("荣誉类型")
    private String honorType;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("荣誉级别")
    private String honorLevel;

    @Column
    @ColDefine(type = ColType.INT)
    @Comment("审核状态")
    private Integer stateId;

    /** 部门工会审核记录id */
    @Column
    @Comment("部门工会审核记录id")
    @ColDefine(type = ColType.VARCHAR, width = 32)
    public String unionAuditId;

    @Column
    @Excel(name="单位")
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("单位")
    private String unitName;

    /**
     * The whole attachment list is stored as one JSON value in a MySQL JSON column, so no
     * attachment rows of its own exist.
     */
    @Column
    @ColDefine(type = ColType.MYSQL_JSON)
    @Comment("附件")
    private List<Sys_file> files;

    /** 单位审核记录id */
    @Column
    @Comment("单位审核记录id")
    @ColDefine(type = ColType.VARCHAR, width = 32)
    public String unitAuditId;

    @Column
    @Excel(name="部门工会")
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("部门工会")
    private String unionName;

    /** 同级党组织审核记录id */
    @Column
    @Comment("同级党组织审核记录id")
    @ColDefine(type = ColType.VARCHAR, width = 32)
    public String partyAuditId;
    /** 校工会审核记录id */
    @Column
    @Comment("校工会审核记录id")
    @ColDefine(type = ColType.VARCHAR, width = 32)
    public String schoolAuditId;
}
