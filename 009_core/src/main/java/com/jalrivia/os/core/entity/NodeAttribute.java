/*
 * Row of twin_node_attribute: a named attribute linked by nodeId to a node, with a position inside
 * that node and an id generated on insert when none is set.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;

import lombok.Data;

/**
 * 数字化模型节点属性
 */
@TableName("twin_node_attribute")
@Data
public class NodeAttribute implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String nodeId;

    private String name;

    /**
     * 节点内的排列序号; order 是 SQL 关键字, 列名加引号
     */
    @TableField("`order`")
    private Integer order;
}
