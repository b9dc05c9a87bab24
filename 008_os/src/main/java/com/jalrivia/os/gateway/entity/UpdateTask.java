/*
 * Persistent record of one gateway update task, mapped to the update_task table, holding file
 * size, download and install progress, completion flags and the content being downloaded. Lombok
 * generates the accessors. The constructor seeds the counters at zero so that addProgress can add
 * deltas onto them.
 */
package com.jalrivia.os.gateway.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.os.driver.core.enums.GatewayUpdateType;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * autoResultMap asks MyBatis-Plus to build a result map for reads, so field-level type handling
 * also applies when rows are loaded back.
 */
@TableName(value = "update_task", autoResultMap = true)
@Data
public class UpdateTask {

    /**
     * 任务id
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
    /**
     * 文件大小
     */
    @ApiModelProperty("文件大小")
    private Long fileSize;
    /**
     * 整体更新进度,最大100
     */
    @ApiModelProperty("整体更新进度,最大100")
    private BigDecimal progress;
    /**
     * 下载进度,最大100
     */
    @ApiModelProperty("下载进度,最大100")
    private Integer downloadProgress;
    /**
     * 安装进度,最大100
     */
    @ApiModelProperty("安装进度,最大100")
    private Integer installProgress;
    /**
     * 更新的md5
     */
    @ApiModelProperty("更新的md5")
    private String updateMd5;
    /**
     * 已下载大小
     */
    @ApiModelProperty("已下载大小")
    private Long downloaded;
    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    private LocalDateTime createdAt;
    /**
     * 任务状态
     */
    @ApiModelProperty("任务状态:  0.未完成    " + "1.已完成")
    private Integer status;
    /**
     * 下载状态
     */
    @ApiModelProperty("下载状态:  0.未完成    " + "1.已完成")
    private Integer downloadStatus;
    /**
     * 安装状态
     */
    @ApiModelProperty("安装状态:  0.未完成    " + "1.已完成")
    private Integer installStatus;

    @ApiModelProperty("最后未完成下载任务在内容中的下标，要求每次下发的内容与上次完全一致")
    private Integer lastDownloadIndex;

    @ApiModelProperty("下载内容")
    private String downloadContent;

    @ApiModelProperty("网关更新类型")
    private GatewayUpdateType gatewayUpdateType;

    /**
     * Starts the counters at zero rather than null, because addProgress unboxes and adds to them
     * and would throw on a null field.
     */
    public UpdateTask() {
        this.downloadProgress = 0;
        this.installProgress = 0;
        this.progress = BigDecimal.ZERO;
        this.downloaded = 0L;

    }

    /**
     * Adds each non-null argument as a delta to its counter and skips nulls. For example,
     * downloadProgress 30 plus 20 gives 50, while progress is summed exactly with BigDecimal.
     */
    public void addProgress(Integer downloadProgress,Integer installProgress, BigDecimal progress){

        if (downloadProgress != null) {
            this.downloadProgress +=downloadProgress;
        }
        if (installProgress != null) {
            this.installProgress +=installProgress;
        }
        if (progress != null) {
            this.progress = this.progress.add(progress);
        }
    }
}
