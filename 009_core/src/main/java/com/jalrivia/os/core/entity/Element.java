/*
 * Row of twin_element: a named element in a view that refers to a template, is ordered by
 * seqNumber and nests under a parent, with parentId "0" marking the root.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.os.core.enums.ElementTypeEnum;

import lombok.Data;

/**
 * 可视化编排元素, parentId "0" 为根
 */
@TableName("twin_element")
@Data
public class Element implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String name;

    private String parentId;

    private String viewId;

    private String templateId;

    /**
     * This is a primitive int, so an unset value reads as 0, not null.
     */
    private int seqNumber;

    private ElementTypeEnum type;

    private String mark;
}
