/*
 * Maps one gateway driver instance to the dmc_gateway_driver_instance table through MyBatis-Plus,
 * with Lombok generating accessors. Bean Validation constraints check incoming values, and fields
 * marked exist = false carry runtime status that is never persisted.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.config.LiteTimeTypeHandler;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 * autoResultMap is required so the LiteTimeTypeHandler on the timestamp fields is also applied
 * when rows are read back, not only when they are written.
 */
@Data
@TableName(value = "dmc_gateway_driver_instance", autoResultMap = true)
@ApiModel(description = "网关驱动实例")
public class GatewayDriverInstance implements BaseEntity {
    /** 序列化版本号 */
    private static final long serialVersionUID = 1L;

    /**
     * The id is required only in the ValidateUpdate group, so creates may omit it; IdType.NONE
     * defers to the global id strategy.
     */
    @NotNull(groups = ValidateUpdate.class)
    @TableId(value = "id", type = IdType.NONE)
    private String id;

    @ApiModelProperty(value = "网关id")
    @NotNull
    private String gatewayId;

    @ApiModelProperty(value = "驱动表主键id")
    @NotNull
    private String driverTableId;


    /**
     * When the entity is used as a query condition, name matches by substring, e.g. "pump" becomes
     * LIKE '%pump%'. NotBlank and Size reject empty input, so the pattern's {0,32} never admits an
     * empty name, and a space such as in "Pump 1" fails the pattern.
     */
    @ApiModelProperty(value = "驱动实例名称")
    @NotBlank
    @TableField(condition = "%s LIKE CONCAT('%%',#{%s},'%%')")
    @Size(min=1,max = 32)
    @Pattern(regexp = "[\u4e00-\u9fa5A-Za-z0-9_#@().-]{0,32}", message = "支持中文、英文字母、数字、和特殊字符._-@()#，长度限制1~32")
    private String name;


    @ApiModelProperty(value = "通道id")
    private Long accessChannelId;

    @ApiModelProperty(value = "连接参数")
    private String connectParams;

    @ApiModelProperty(value = "上传文件接口返回的fileId")
    private String fileId;

    @ApiModelProperty(value = "配置文件地址")
    @Size(max = 255)
    private String config;

    @ApiModelProperty(value = "配置文件名称")
    @Size(max = 64)
    private String configName;

    @ApiModelProperty(value = "配置文件md5")
    @Size(max = 64)
    private String md5;

    @ApiModelProperty(value = "超时时间")
    @NotNull
    private Integer timeout;

    @ApiModelProperty(value = "帧间隔")
    @NotNull
    private Integer frameSpace;

    @ApiModelProperty(value = "异常恢复时间（秒）")
    @NotNull
    private Integer errorRecoverTime;

    @ApiModelProperty(value = "最长异常恢复时间（分钟）")
    @NotNull
    private Integer maxErrorRecoverTime;

    @TableField( exist = false)
    @ApiModelProperty(value = "驱动名称")
    private String driverName;



    /**
     * Not columns; these defaults stand until runtime status is copied in.
     */
    @TableField( exist = false)
    private String moduleName;

    @TableField( exist = false)
    private int runStatus = 0;


    @TableField( exist = false)
    private int startCount = 0;

    @TableField( exist = false)
    private String workTime = "";

    @TableField( exist = false)
    private Long startTime = 0L;

    /**
     * Never written by UPDATE, so the tenant set on insert stays fixed.
     */
    @ApiModelProperty(value = "租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    /**
     * Filled automatically on insert and excluded from updates; updatedAt is refilled on every
     * insert and update.
     */
    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;

}
