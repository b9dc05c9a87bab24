/*
 * Row of twin_node with a name and a string id that MyBatis-Plus generates on insert when none is
 * set.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;

import lombok.Data;

/**
 * 数字化模型节点
 */
@TableName("twin_node")
@Data
public class Node implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String name;
}
