/*
 * Row of video_scene_source holding a source id and its source type; no field is marked as the
 * table id.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.os.driver.core.enums.video.SceneSourceTypeEnum;

import lombok.Data;

/**
 * 场景资源
 */
@TableName("video_scene_source")
@Data
public class SceneSource implements BaseEntity {

    private static final long serialVersionUID = 1L;

    private String sourceId;

    private SceneSourceTypeEnum sourceType;
}
