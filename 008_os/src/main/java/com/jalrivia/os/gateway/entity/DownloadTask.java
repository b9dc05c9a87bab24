/*
 * Maps a download_task row with MyBatis-Plus, with the id generated by the database. The row
 * records one file's source, local path, checksum, size, bytes done, progress and completion flag.
 */
package com.jalrivia.os.gateway.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * One file download of a gateway update; type is the UpdateFileType name.
 */
@TableName("download_task")
@Data
public class DownloadTask {
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
    @ApiModelProperty("文件类型")
    private String type;
    @ApiModelProperty("下载地址")
    private String downloadPath;
    @ApiModelProperty("本地路径")
    private String filePath;
    private String fileMd5;
    private Long fileSize;
    private String lastModified;
    @ApiModelProperty("已下载大小")
    private Long downloaded;
    @ApiModelProperty("下载进度,最大100")
    private Integer progress;
    @ApiModelProperty("下载状态:  0.未完成    1.已完成")
    private Integer status;
    private LocalDateTime createdAt;
    /**
     * exist = false keeps isDownload out of the generated SQL, so it lives only in memory and
     * starts false on each new object.
     */
    @TableField(exist = false)
    private Boolean isDownload = false;
}
