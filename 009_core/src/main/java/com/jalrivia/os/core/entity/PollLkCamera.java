/*
 * Row of video_poll_lk_camera holding a device id; no field is marked as the table id.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;

import lombok.Data;

/**
 * 轮巡组-摄像头
 */
@TableName("video_poll_lk_camera")
@Data
public class PollLkCamera implements BaseEntity {

    private static final long serialVersionUID = 1L;

    private String devId;
}
