/*
 * Row of video_file_record that ties a recording file path to a device, a record type, a start and
 * end time and an alarm id, with a database auto-increment id.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.os.driver.core.enums.video.FileRecordTypeEnum;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 录像文件记录
 */
@TableName("video_file_record")
@Data
public class FileRecord implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private String devId;

    private String filePath;

    private Long alarmCurrentId;

    private FileRecordTypeEnum type;

    private LocalDateTime startTime;

    private LocalDateTime endTime;
}
