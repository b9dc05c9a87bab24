/*
 * A MyBatis-Plus entity for the table dmc_device_item_config, with Lombok generating accessors,
 * equals, hashCode and toString. Each row ties one item identifier to one device, along with its
 * collection and register settings. Bean Validation annotations check incoming values, and the id
 * must be null when validated under the ValidateCreate group.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.SqlCondition;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.os.core.config.LiteTimeTypeHandler;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.Max;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
@TableName(value = "dmc_device_item_config", autoResultMap = true)
@ApiModel(description = "传统设备能力配置表")
public class DeviceItemConfig implements BaseEntity {

    public static final long ACCESS_CYCLE_MAX = 100_000_000L;

    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @Null(groups = ValidateCreate.class)
    @TableId(value = "id", type = IdType.NONE)
    private String id;

    /**
     * Because the update strategy is NEVER, this value is left out of update SQL and stays fixed
     * once inserted; devId and tenantId behave the same way.
     */
    @ApiModelProperty("能力标识符")
    @NotBlank
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String identifier;

    @ApiModelProperty("设备id，联合主键")
    @NotBlank
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String devId;

    /**
     * When an instance is used as a query condition, this field matches with LIKE instead of
     * equality.
     */
    @ApiModelProperty("能力名称")
    @TableField(condition = SqlCondition.LIKE)
    private String identifierName;

    @ApiModelProperty("类型:事件,服务,属性")
    @NotNull
    private ItemTypeEnum type;

    @ApiModelProperty("驱动 id(冗余字段)")
    private String driverTableId;

    @ApiModelProperty("驱动实例id")
    private String driverInstanceId;

    /**
     * The IGNORED strategy writes this column even when it is null, so an update with no default
     * clears the stored one.
     */
    @ApiModelProperty("默认值,仅属性有")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Object defaultValue;

    @ApiModelProperty("采集间隔,单位ms")
    @Max(value = ACCESS_CYCLE_MAX, message = "采集间隔最大为 " + ACCESS_CYCLE_MAX + "ms")
    private Long accessCycle;

    @ApiModelProperty("寄存器类型")
    @Size(max = 32)
    private String functionName;

    @ApiModelProperty("寄存器地址")
    @Size(max = 255)
    private String functionParam;

    @ApiModelProperty("当前配置关联的设备模型")
    private String modelName;

    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    /**
     * Fields marked exist = false are not columns, so MyBatis-Plus leaves them out of its SQL.
     */
    @TableField(exist = false)
    private String driverInstanceName;

    @TableField(exist = false)
    private String deviceName;

    @TableField(exist = false)
    private String secret;

    @TableField(exist = false)
    private Long modelId;

    @ApiModelProperty("设备模型 tsl")
    @TableField(typeHandler = JacksonTypeHandler.class, exist = false)
    private String tsl;

    /**
     * Filled on insert only and never updated; updatedAt is filled on both insert and update.
     */
    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;

}
