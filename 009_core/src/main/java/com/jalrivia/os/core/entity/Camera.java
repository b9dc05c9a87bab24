/*
 * Maps one row of the video_camera table to a MyBatis-Plus entity, with Lombok @Data generating
 * accessors, equals and hashCode, and Bean Validation groups deciding which id rules apply when a
 * camera is created or updated. Columns marked IGNORED are written on every update even when null,
 * so sending null clears them.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.driver.core.enums.video.CamTypeEnum;
import com.jalrivia.os.driver.core.enums.video.StreamProtocolEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;

import lombok.Data;

@TableName(value = "video_camera")
@ApiModel(description = "摄像机表")
@Data
public class Camera implements BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Which rule applies depends on the group being validated: under ValidateCreate the id must be
     * null, under ValidateUpdate it must be present, and the default group demands non-blank text;
     * with IdType.INPUT the database never generates it.
     */
    @ApiModelProperty("摄像头设备ID")
    @NotNull(groups = ValidateUpdate.class)
    @Null(groups = ValidateCreate.class)
    @NotBlank
    @TableId(value = "dev_id", type = IdType.INPUT)
    private String devId;

    @ApiModelProperty("设备名称")
    private String devName;

    @ApiModelProperty("dvrId")
    private String dvrId;

    @ApiModelProperty("dvr通道")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Long dvrChannel;

    @ApiModelProperty("资源信息")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String resourceInfo;

    @ApiModelProperty("视频流地址的协议")
    private StreamProtocolEnum videoStreamProtocol;

    @ApiModelProperty("视频流地址")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String videoStreamAddress;

    @ApiModelProperty("应用id，系统预留字段")
    @NotNull
    private String tenantId;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updatedAt;
    /**
     * Set by auto-fill on insert only; NEVER keeps every update from rewriting it.
     */
    @TableField(fill = FieldFill.INSERT,updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createdAt;

    @ApiModelProperty("摄像头类型")
    private CamTypeEnum camType;

}
