/*
 * Holds one product record in the dmc_product table through MyBatis-Plus. Bean Validation
 * constraints check the incoming fields, and Swagger annotations describe them for the API. Name
 * queries match by substring. Creation and modification times are marked for automatic fill and
 * are converted through LiteTimeTypeHandler. The tenant id and creation time are left out of
 * update statements.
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
import com.jalrivia.os.core.enums.AuthenticationEnum;
import com.jalrivia.os.core.enums.ConnectTypeEnum;
import com.jalrivia.os.core.enums.NetworkingTypeEnum;
import com.jalrivia.os.core.enums.SignEnum;
import com.jalrivia.os.driver.core.enums.ProtocolEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Length;

/**
 * <p>
 * 产品
 * </p>
 *
 */
@EqualsAndHashCode
@ToString
@Getter
@Setter
@TableName(value = "dmc_product", autoResultMap = true)
@ApiModel(description = "产品")
public class Product implements BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Evaluates to 128000.
     */
    public static final int SCRIPT_LENGTH = 128 * 1000;

    public static int MAX = 100;

    /** 设备类 Key */
    @ApiModelProperty("设备类key,全局唯一")
    @NotBlank
    @Pattern(regexp = "[A-Za-z0-9_().-]{11}",
             message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号以及井号，必须为 11 个字符")
    @TableId(type = IdType.INPUT)
    private String productKey;

    /**
     * When a Product is used as query conditions, the condition turns a name filter into a
     * substring match, so "lamp" finds "Desk lamp 2". Validation allows 1 to 32 characters drawn
     * from Chinese characters, ASCII letters, digits and _#@().-.
     */
    @ApiModelProperty("名称")
    @NotBlank
    @Length(min = 1, max = 32)
    @TableField(condition = "%s LIKE CONCAT('%%',#{%s},'%%')")
    @Pattern(regexp = "[\u4e00-\u9fa5A-Za-z0-9_#@().-]{1,32}",
             message = "支持中文、英文字母、数字、和特殊字符._-@()#，长度限制1~32")
    private String productName;

    @ApiModelProperty("产品分组 id")
    @NotNull
    private String groupId;

    /** 当前激活的设备模型名称 */
    @ApiModelProperty("当前激活的设备模型名称")
    private String modelName;

    @ApiModelProperty("产品secret,16位字符串")
    private String secret;

    /**
     * Null fails validation, so every validated product must declare how it connects.
     */
    @ApiModelProperty("直连设备(DIRECTLY_DEVICE)、DTU子设备(SUB_DEVICE)、DTU设备(DTU_DEVICE)、边缘网关(EDGE_GATEWAY_DEVICE)")
    @NotNull
    private ConnectTypeEnum connectType;

    @ApiModelProperty("认证方式: 一型一密(TYPE_CORRESPONDS_TO_SECRET)，一机一密(DEVICE_CORRESPONDS_TO_SECRET)")
    private AuthenticationEnum authType;

    /**
     * Only 0 and 1 pass the Min and Max checks, and null is rejected by NotNull, so 2 or -1 fail
     * validation.
     */
    @ApiModelProperty("协议类型， 指令集官方协议(0)、私有协议(1，必须上传协议解析脚本)")
    @NotNull
    @Min(value = 0, message = "protocol 最小值为 0")
    @Max(value = 1, message = "protocol 最大值为 1")
    private Integer protocol;

    @ApiModelProperty("子设备接入网关/DTU 的方式，DTU、网关、直连设备的联网方式")
    @NotNull
    private NetworkingTypeEnum networkingType;

    @ApiModelProperty("js 协议解析脚本")
    private String script;

    @ApiModelProperty("通讯类型：MQTT/TCP/HTTP/COAP")
    private ProtocolEnum communicationType;

    /**
     * With the IGNORED update strategy, an update writes this column even when the value is null,
     * so an update with no remark clears the stored one.
     */
    @ApiModelProperty("备注")
    @Length(max = 64)
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String remark;

    private SignEnum sign;

    /**
     * The NEVER update strategy keeps this column out of update statements, so the tenant set on
     * insert cannot be changed through an entity update.
     */
    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    /**
     * Marked for automatic fill on insert only, and never written on update, so the first stored
     * creation time stays.
     */
    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT,
                updateStrategy = FieldStrategy.NEVER,
                typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    /**
     * Marked for automatic fill on both insert and update, so every entity update refreshes it.
     */
    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;

}
