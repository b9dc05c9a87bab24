/*
 * Row of video_poll_group, declaring only a string id that MyBatis-Plus generates on insert when
 * none is set.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;

import lombok.Data;

/**
 * 轮巡组
 */
@TableName("video_poll_group")
@Data
public class PollGroup implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;
}
