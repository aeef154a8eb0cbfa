/*
 * One node of the honour settings tree (honour types, prizes, levels, award materials), mapped to
 * the honor_basic_settings table. child holds the node's children when the tree is read and is not
 * stored.
 */
package io.v.nutz.honor.models;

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
@Table("honor_basic_settings")
public class HonorBasicSettings {
    @Column
    @Name
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @PrevInsert(uu32 = true)
    private String id;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 100)
    @Comment("名称")
    private String name;

    @Column
    @ColDefine(type = ColType.VARCHAR, width = 32)
    @Comment("上级id")
    private String parentId;

    @Column
    @Comment("排序")
    private Integer code;

    @Column
    @Comment("有无下级")
    private Boolean hasChildren;

    private List<HonorBasicSettings> child;
}
