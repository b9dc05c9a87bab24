/*
 * Row of video_driver_instance whose only declared column is a database auto-increment id, which
 * MyBatis-Plus writes back after insert.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;

import lombok.Data;

/**
 * 视频驱动实例
 */
@TableName("video_driver_instance")
@Data
public class DriverInstance implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
}
