/*
 * Maps one row of the dmc_device_detail table to a MyBatis-Plus entity holding a device's
 * descriptive data: position coordinates, geographic location and altitude, physical dimensions,
 * rotation angles and supplier names. Bean Validation annotations bound the numeric and text
 * fields before they are persisted. MyBatis-Plus field settings decide which columns an update by
 * id writes: the detail columns are written even when null, the tenant and creation time are never
 * updated, and both timestamps are marked for automatic fill. Lombok generates the accessors, so
 * the class carries no logic of its own.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.os.core.config.LiteTimeTypeHandler;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.validation.constraints.Digits;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import lombok.Data;

/**
 * autoResultMap lets MyBatis-Plus build a result map from the field settings, so the type handlers
 * on the two timestamp fields also apply when rows are read, not only when they are written.
 */
@Data
@TableName(value = "dmc_device_detail", autoResultMap = true)
@ApiModel(description = "设备详情")
public class DeviceDetail implements BaseEntity {

    private static final long serialVersionUID = 1L;
    /**
     * The limits are named constants because annotation attributes must be compile-time constants.
     * Each message string below repeats its number, so a limit and its message must be changed
     * together.
     */
    private static final int AXIS_INTEGER = 16;
    private static final int AXIS_FRACTION = 2;
    private static final int ALTITUDE_MAX = 99999999;
    private static final int LONGITUDE_MAX = 180;
    private static final int LONGITUDE_MIN = -180;
    private static final int GEOGRAPHY_INTEGER = 3;
    private static final int GEOGRAPHY_FRACTION = 14;
    private static final int LATITUDE_MAX = 90;
    private static final int LATITUDE_MIN = -90;
    private static final int DEVICE_INTEGER = 16;
    private static final int DEVICE_MIN = 0;
    private static final int ANGLE_INTEGER = 6;
    private static final int ANGLE_FRACTION = 2;
    private static final int REMARK_SIZE = 200;
    private static final String AXIS_MESSAGE = "坐标仅支持16位整数，2位小数";
    private static final String LONGITUDE_LATITUDE_MESSAGE = "地理经纬度仅支持3位整数，14位小数";
    private static final String SIZE_MESSAGE = "设备长宽高最大仅支持16位整数";
    private static final String ANGLE_MESSAGE = "设备水平/垂直旋转角度仅支持6位整数，2位小数";

    /**
     * IdType.INPUT means no key is generated: the caller must set devId before an insert.
     */
    @ApiModelProperty("设备ID, 全局唯一")
    @TableId(type = IdType.INPUT)
    private String devId;

    /**
     * IGNORED makes an update by id write this column even when it is null, so a null here clears
     * the stored value. The same holds for every IGNORED field below. The size limit is
     * checked, and a value must pass it.
     */
    @Size.List({
            @Size(max = REMARK_SIZE, message = "详情备注最大能输入200长度")
    })
    @ApiModelProperty("详情备注")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String remark;

    @Digits(integer = AXIS_INTEGER, fraction = AXIS_FRACTION, message = AXIS_MESSAGE)
    @ApiModelProperty("坐标 x 轴，默认 0")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Double axisX;

    @Digits(integer = AXIS_INTEGER, fraction = AXIS_FRACTION, message = AXIS_MESSAGE)
    @ApiModelProperty("坐标 y 轴，默认 0")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Double axisY;

    @Digits(integer = AXIS_INTEGER, fraction = AXIS_FRACTION, message = AXIS_MESSAGE)
    @ApiModelProperty("坐标 z 轴，默认 0")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Double axisZ;

    /**
     * Only an upper bound is set, so negative altitudes pass.
     */
    @Max(value = ALTITUDE_MAX, message = "海拔高度最大为99999999")
    @ApiModelProperty("海拔高度")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Double altitude;

    @Min(value = LONGITUDE_MIN, message = "地理经度最小为-180")
    @Max(value = LONGITUDE_MAX, message = "地理经度最大为180")
    @Digits(integer = GEOGRAPHY_INTEGER, fraction = GEOGRAPHY_FRACTION, message = LONGITUDE_LATITUDE_MESSAGE)
    @ApiModelProperty("地理经度")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private BigDecimal longitude;

    @Min(value = LATITUDE_MIN, message = "地理纬度最小为-90")
    @Max(value = LATITUDE_MAX, message = "地理纬度最大为90")
    @Digits(integer = GEOGRAPHY_INTEGER, fraction = GEOGRAPHY_FRACTION, message = LONGITUDE_LATITUDE_MESSAGE)
    @ApiModelProperty("地理纬度")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private BigDecimal latitude;

    @Min(value = DEVICE_MIN, message = "长度最小为0")
    @Digits(integer = DEVICE_INTEGER, fraction = 0, message = SIZE_MESSAGE)
    @ApiModelProperty("长度")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Double length;

    @Min(value = DEVICE_MIN, message = "宽度最小为0")
    @Digits(integer = DEVICE_INTEGER, fraction = 0, message = SIZE_MESSAGE)
    @ApiModelProperty("宽度")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Double width;

    @Min(value = DEVICE_MIN, message = "高度最小为0")
    @Digits(integer = DEVICE_INTEGER, fraction = 0, message = SIZE_MESSAGE)
    @ApiModelProperty("高度")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Double height;

    /**
     * The angles have digit limits but no range check, so 359.99 and 720.00 both pass, while
     * 359.999 fails.
     */
    @Digits(integer = ANGLE_INTEGER, fraction = ANGLE_FRACTION, message = ANGLE_MESSAGE)
    @ApiModelProperty("水平旋转角度")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private BigDecimal horizontal;

    @Digits(integer = ANGLE_INTEGER, fraction = ANGLE_FRACTION, message = ANGLE_MESSAGE)
    @ApiModelProperty("垂直旋转角度")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private BigDecimal vertical;

    /**
     * At most 64 characters are allowed, and the same cap applies to seller, provider and
     * operator.
     */
    @Size(max = 64)
    @ApiModelProperty("生产商")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String manufacturer;

    @Size(max = 64)
    @ApiModelProperty("销售商")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String seller;

    @Size(max = 64)
    @ApiModelProperty("售后服务商")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String provider;

    @Size(max = 64)
    @ApiModelProperty("运营商")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String operator;

    /**
     * NEVER keeps an update from writing this column, so the tenant is set only when the row is
     * inserted.
     */
    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    /**
     * This field is filled on insert only and left out of updates, so the creation time stays as
     * it was first written.
     */
    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER,
            typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    /**
     * This field is filled on both insert and update, so each write can refresh the modification
     * time.
     */
    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;

}
