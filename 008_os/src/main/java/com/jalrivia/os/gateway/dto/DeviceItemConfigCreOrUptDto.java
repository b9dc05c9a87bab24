/*
 * Carries the fields for creating or updating one device collection item: the device and driver
 * instance it belongs to, its capability identifier and type, and the register, polling interval
 * and parameter strings used to read it. Lombok @Data generates the getters, setters, equals,
 * hashCode and toString, and the Swagger annotations label each field in the API docs.
 */
package com.jalrivia.os.gateway.dto;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * <p>
 * 设备采集配置的新增或修改参数
 * </p>
 */
@Data
public class DeviceItemConfigCreOrUptDto {

    /**
     * IdType.AUTO marks id as a database-generated key for MyBatis-Plus, yet the field is a String
     * here, unlike the Long id of the driver instance request.
     */
    @TableId(value = "id", type = IdType.AUTO)
    @ApiModelProperty(value = "id")
    private String  id;

    @ApiModelProperty(value = "能力标识符")
    private String identifier;

    @ApiModelProperty(value = "设备id，联合主键")
    private String devId;

    @ApiModelProperty(value = "类型:事件,服务,属性")
    @NotNull
    private ItemTypeEnum type;

    @ApiModelProperty(value = "驱动 id(冗余字段)")
    private String driverId;

    @ApiModelProperty(value = "驱动实例id")
    private String driverInstanceId;

    @ApiModelProperty(value = "默认值,仅属性有")
    private String defaultValue;

    /**
     * Milliseconds, so 1000 means one read per second; as a Long it can be left null.
     */
    @ApiModelProperty(value = "采集间隔,单位ms")
    private Long accessCycle;

    @ApiModelProperty(value = "寄存器类型")
    private String registerType;

    @ApiModelProperty(value = "寄存器地址")
    private String registerAddress;

    @ApiModelProperty(value = "临时入参,源自驱动")
    private String inParams;

    @ApiModelProperty(value = "临时出参,源自驱动")
    private String outParams;

    @ApiModelProperty(value = "读写类型,源自驱动")
    private String readWriteType;

    @ApiModelProperty(value = "数据类型")
    private String dataType;

}
