/*
 * Row of twin_view: a named view that belongs to one model, with an order number and timestamps
 * that MyBatis-Plus fills on insert and update.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 数字化模型视图
 */
@TableName("twin_view")
@Data
public class View implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String modelId;

    private String name;

    /**
     * This is a primitive int, so an unset value is 0, never null.
     */
    private int seqNumber;

    /**
     * Set on insert only, while updatedAt is set on both insert and update.
     */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createdAt;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updatedAt;
}
