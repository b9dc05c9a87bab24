/*
 * Holds one device or gateway record for the API, bean validation and MyBatis-Plus mapping.
 * Validation groups split the rules: on create the id must be absent and a product key present,
 * and on update the product key must be absent.
 */
package com.jalrivia.os.core.dto;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.annotation.Ip;
import com.jalrivia.os.core.entity.DeviceDetail;
import com.jalrivia.os.core.enums.GatewayTypeEnum;
import com.jalrivia.os.core.enums.OperatingSystemEnum;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;
import javax.validation.constraints.Pattern;

import lombok.Data;

@Data
public class DeviceOrGatewayDTO {
    /**
     * IdType.NONE defers id generation to the global MyBatis-Plus setting, and the create group
     * rejects any id the client sends.
     */
    @TableId(value = "id", type = IdType.NONE)
    @Null(groups = ValidateCreate.class)
    private Long id;

    /**
     * NEVER leaves this column out of update SQL, so devId is fixed once inserted; "gw_01.(a)"
     * matches the pattern, while "gw 01" fails on the space.
     */
    @ApiModelProperty("网关设备id")
    @NotBlank
    @TableField(updateStrategy = FieldStrategy.NEVER)
    @Pattern(regexp = "[A-Za-z0-9_().-]{1,64}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号，不超过 64 个字符")
    private String devId;

    @ApiModelProperty("网关名称")
    @TableField(condition = "%s LIKE CONCAT('%%',#{%s},'%%')")
    private String name;

    @ApiModelProperty("网关ip")
    private String host;

    @ApiModelProperty("操作系统类型,枚举OperatingSystem")
    private OperatingSystemEnum operatingSystem;

    @ApiModelProperty("网关类型")
    private GatewayTypeEnum type;

    @ApiModelProperty("网关型号")
    private String model;

    @ApiModelProperty("串口名称")
    private String comName;

    @ApiModelProperty("起始编号")
    private Integer comIndex;

    @ApiModelProperty("zip包路径")
    private String path;

    @ApiModelProperty("网关md5")
    private String md5;

    @ApiModelProperty("网关程序版本")
    private String softVersion;

    @ApiModelProperty("下属驱动实例数量")
    @TableField(exist = false)
    private Integer driverInstanceNum;

    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    @ApiModelProperty(value = "品牌")
    private String brand;

    @ApiModelProperty(value = "设备的ip地址信息")
    @Ip
    private String ip;

    @ApiModelProperty(value = "设备详情")
    @Valid
    private DeviceDetail detail;

    @ApiModelProperty(value = "最后通讯时间")
    private LocalDateTime lastCommunicationTime;

    @ApiModelProperty(value = "名称")
    @NotBlank
    //模糊查询本地名称
    @TableField(condition = "%s LIKE CONCAT('%%',#{%s},'%%')")
    //校验本地名称合法性
    @Pattern(regexp = "[\u4e00-\u9fa5A-Za-z0-9_#().-]{1,32}", message = "支持中文、英文字母、数字、和特殊字符._-@()#，长度限制1~32")
    private String devName;

    @ApiModelProperty(value = "产品key")
    @NotNull(groups = ValidateCreate.class, message = "product.key.required")
    @Null(groups = ValidateUpdate.class)
    @Pattern(regexp = "[A-Za-z0-9_#().-]{11}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号以及井号，必须为 11 个字符")
    //禁止修改
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String productKey;

    @ApiModelProperty(value = "设备secret")
    //模糊查本地设备secret
    @TableField(condition = "%s LIKE CONCAT('%%',#{%s},'%%')")
    @NotBlank
    @Pattern(regexp = "[A-Za-z0-9_#().-]{16}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号以及井号，必须为 16 个字符")
    private String secret;

    @ApiModelProperty(value = "父设备id，即DTU设备id | 网关id")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String parentId;

    @ApiModelProperty(value = "设备分组id")
    //不忽略更新空值，更新分组id为null时会置空分组id
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String groupId;

    @ApiModelProperty("扩展字段,存储设备自定义信息")
    private String extra;

    @ApiModelProperty(value = "设备激活时间")
    private LocalDateTime activeTime;
}
