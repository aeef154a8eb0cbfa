/*
 * Maps one honor record to the Nutz DAO table "honor" and, through easypoi @Excel annotations, to
 * one spreadsheet row. Fields marked @Column are stored in the database, and fields marked @Excel
 * become spreadsheet columns under the given header. Some fields are database-only (ids and the
 * JSON lists), and one field is Excel-only. All dates are kept as yyyy-MM-dd strings in VARCHAR
 * columns.
 */
package io.v.nutz.honor.models;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.v.nutz.sys.models.Sys_file;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.interceptor.annotation.PrevInsert;

@Data
@Table("honor")
public class Honor implements Serializable {
    private static final long serialVersionUID = 1L;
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
    @Excel(name = "姓名")
    @ColDefine(type = ColType.VARCHAR, width = 10)
    @Comment("姓名")
    private String userName;
    @Column
    @Excel(name = "性别")
    @ColDefine(type = ColType.VARCHAR, width = 1)
    @Comment("性别")
    private String userSex;
    @Column
    @Excel(name = "职务")
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("职务")
    private String post;
    @Column
    @Excel(name = "职称")
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("职称")
    private String title;
    /**
     * Stored as text; easypoi applies yyyy-MM-dd for import, export and the stored value, so a
     * cell date becomes a string such as "1980-05-01".
     */
    @Column
    @Excel(name = "生日", exportFormat = "yyyy-MM-dd", importFormat = "yyyy-MM-dd", databaseFormat = "yyyy-MM-dd")
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("生日")
    private String birthday;
    @Column
    @Excel(name = "工作时间", exportFormat = "yyyy-MM-dd", importFormat = "yyyy-MM-dd", databaseFormat = "yyyy-MM-dd")
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("工作时间")
    private String workDate;
    @Column
    @Excel(name = "在职状态")
    @ColDefine(type = ColType.VARCHAR, width = 10)
    @Comment("在职状态")
    private String jobStatus;
    @Column
    @Excel(name = "部门工会")
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("部门工会")
    private String unionName;
    @Column
    @Excel(name = "单位")
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("单位")
    private String unitName;
    @Column
    @Excel(name = "单位负责人")
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("单位负责人")
    private String unitLeader;
    @Column
    @Excel(name = "单位人数")
    @ColDefine(type = ColType.INT)
    @Comment("单位人数")
    private Long unitPeopleNum;
    @Column
    @Excel(name = "单位女职工人数")
    @ColDefine(type = ColType.INT)
    @Comment("单位女职工人数")
    private Long unitFemalePeopleNum;
    @Column
    @Excel(name = "奖项")
    @ColDefine(type = ColType.VARCHAR, width = 50)
    @Comment("奖项")
    private String prize;
    @Column
    @Excel(name = "奖项说明")
    @ColDefine(type = ColType.VARCHAR, width = 100)
    @Comment("奖项说明")
    private String prizeDesc;
    @Column
    @Excel(name = "荣誉类型")
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("荣誉类型")
    private String honorType;
    @Column
    @Excel(name = "荣誉级别")
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("荣誉级别")
    private String honorLevel;
    @Column
    @Excel(name = "授予单位")
    @ColDefine(type = ColType.VARCHAR, width = 100)
    @Comment("授予单位")
    private String grantUnit;
    @Column
    @Excel(name = "参加比赛名称")
    @ColDefine(type = ColType.VARCHAR, width = 100)
    @Comment("参加比赛名称")
    private String gameName;
    @Column
    @Excel(name = "参与人员")
    @ColDefine(type = ColType.VARCHAR, width = 200)
    @Comment("参与人员")
    private String gamePersons;
    @Column
    @Excel(name = "授予时间", exportFormat = "yyyy-MM-dd", importFormat = "yyyy-MM-dd", databaseFormat = "yyyy-MM-dd")
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("授予时间")
    private String grantDate;
    @Column
    @Excel(name = "存档情况")
    @ColDefine(type = ColType.VARCHAR, width = 20)
    @Comment("存档情况")
    private String archiveStatus;
    @Column
    @Excel(name = "奖项介质")
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("奖项介质")
    private String awardType;
    @Column
    @ColDefine(type = ColType.MYSQL_JSON, width = 200)
    @Comment("获奖材料")
    private List<String> awardMaterials;
    @Excel(name = "获奖材料")
    private String awardMaterialsExcel;
    /**
     * unionId and unitId are database-only keys beside the Excel-visible unionName and unitName;
     * nothing here keeps each pair consistent.
     */
    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("所属部门工会")
    private String unionId;
    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("所属单位")
    private String unitId;
    /**
     * Attachments stored as a JSON array of Sys_file objects; database-only, with no Excel column.
     */
    @Column
    @ColDefine(type = ColType.MYSQL_JSON)
    @Comment("附件")
    private List<Sys_file> files;
}
