/*
 * Maps one gateway driver record to the dmc_gateway_driver table for MyBatis-Plus, with Lombok
 * generating accessors, equals, hashCode and toString. Bean Validation groups split what a client
 * may send: a create must carry version, firmware version, file name, file id and driver detail
 * but no id, while an update must carry the id and must omit the version fields, jar name and
 * detail.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.config.LiteTimeTypeHandler;
import com.jalrivia.os.driver.core.enums.DriverTypeEnum;
import com.jalrivia.os.driver.core.model.DriverDetail;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.Data;

@Data
@TableName(value = "dmc_gateway_driver", autoResultMap = true)
@ApiModel(description = "网关驱动表")
public class GatewayDriver implements BaseEntity {

    /**
     * Used both as the remark size limit and inside its message, so the two stay in step.
     */
    private static final int REMARK_SIZE = 64;

    /**
     * IdType.INPUT means the database does not generate the id, yet create validation requires it
     * to be null, so it must be assigned in code after validation and before insert.
     */
    @TableId(type = IdType.INPUT)
    @ApiModelProperty("id")
    @NotNull(groups = ValidateUpdate.class)
    @Null(groups = ValidateCreate.class)
    private String id;

    @ApiModelProperty("驱动id")
    @Null
    private String driverId;

    @ApiModelProperty("版本")
    @NotBlank(groups = ValidateCreate.class)
    @Pattern(regexp = "^\\d+\\.\\d+\\.\\d+", message = "版本格式不对,参考1.0.0", groups = ValidateCreate.class)
    @Null(groups = ValidateUpdate.class)
    private String version;

    @ApiModelProperty("所需最低网关固件版本")
    @NotBlank(groups = ValidateCreate.class)
    @Null(groups = ValidateUpdate.class)
    @Pattern(regexp = "^\\d+\\.\\d+\\.\\d+", message = "版本格式不对,参考1.0.0", groups = ValidateCreate.class)
    private String lowestFirmwareVersion;

    @Pattern(regexp = "[\u4e00-\u9fa5A-Za-z0-9_#@().-]{0,32}", message = "支持中文、英文字母、数字、和特殊字符._-@()#，长度限制1~32")
    @NotBlank(groups = ValidateCreate.class)
    @Size(min = 1, max = 32)
    @ApiModelProperty("驱动名称")
    private String fileName;
    @ApiModelProperty("上传文件接口返回的fileId")
    @NotBlank(groups = ValidateCreate.class)
    private String fileId;
    /**
     * Null in both groups, so clients can never supply the path or checksum.
     */
    @ApiModelProperty("存储目录")
    @Null(groups = {ValidateCreate.class, ValidateUpdate.class})
    private String filePath;

    @ApiModelProperty("md5")
    @Null(groups = {ValidateCreate.class, ValidateUpdate.class})
    private String fileMd5;

    @ApiModelProperty("jar文件名")
    @Null(groups = ValidateUpdate.class)
    private String jarName;

    /**
     * IGNORED writes the column on update even when null, so omitting remark clears it.
     */
    @ApiModelProperty("备注信息")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    @Size(max = REMARK_SIZE, message = "备注最大能输入" + REMARK_SIZE + "长度")
    private String remark;

    @ApiModelProperty("驱动详情")
    @NotNull(groups = ValidateCreate.class)
    @Null(groups = ValidateUpdate.class)
    @TableField(typeHandler = JacksonTypeHandler.class)
    @Valid
    private DriverDetail driverDetail;

    @ApiModelProperty("DEVICE:设备驱动    VIDEO:视频驱动")
    private DriverTypeEnum driverType;

    @ApiModelProperty("包名")
    @Null
    private String packageName;

    @ApiModelProperty("类名")
    @Null
    private String clzName;

    @ApiModelProperty("是否串口")
    @Null
    private Boolean isSerial;

    @ApiModelProperty("是否需要配置文件")
    @Null
    private Boolean needConfig;

    @ApiModelProperty("驱动原始能力")
    @Null
    private String functions;

    @ApiModelProperty("驱动连接参数")
    @Null
    private String driverConnectParams;

    @ApiModelProperty("租户id")
    private String tenantId;

    /**
     * Filled on insert only and never written on update, so it keeps its first value.
     */
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;

}
