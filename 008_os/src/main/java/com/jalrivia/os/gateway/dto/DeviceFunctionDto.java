/*
 * Builds a flat, API-facing view of one device capability from a stored DeviceItemConfig row. The
 * constructor copies the row's columns. If the row carries a thing-model JSON (tsl), it parses
 * that JSON and takes the access mode, data type, parameters and remark from the entry whose type
 * and identifier match the row. convert applies this to a whole list and keeps only rows that have
 * a tsl.
 */
package com.jalrivia.os.gateway.dto;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.driver.core.dto.TslDetailDTO;
import com.jalrivia.os.driver.core.dto.TslItemDTO;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.enums.ReadWriteTypeEnum;
import com.jalrivia.os.driver.core.function.FunctionParamDTO;
import com.jalrivia.os.driver.core.function.IDataType;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString. Because a constructor is
 * declared explicitly, Lombok adds no other constructor, so every instance is built from a
 * DeviceItemConfig.
 */
@Data
public class DeviceFunctionDto {

    /**
     * 能力id
     */
    @ApiModelProperty("能力id")
    private String id;

    /**
     * 设备模型id
     */
    @ApiModelProperty("设备模型id")
    private Long modelId;

    /**
     * 名称
     */
    @ApiModelProperty("名称")
    @NotBlank
    private String name;

    /**
     * 同样读写类型，源自物模型
     */
    @ApiModelProperty("同样读写类型，源自物模型")
    private ReadWriteTypeEnum accessMode;

    /**
     * 属性的基础类型参数的json，如最大值最小值
     */
    @ApiModelProperty("属性的基础类型参数的json，如最大值最小值")
    private IDataType content;

    /**
     * 输入参数的json，用于服务，是个json数组对象
     */
    @ApiModelProperty("输入参数的json，用于服务，是个json数组对象")
    private List<FunctionParamDTO> inParams;

    /**
     * 输出参数的json,仅用于服务和事件,是个json数组对象
     */
    @ApiModelProperty("输出参数的json,仅用于服务和事件,是个json数组对象")
    private List<FunctionParamDTO> outParams;

    /**
     * 详情描述
     */
    @ApiModelProperty("详情描述")
    private String remark;

    /**
     * 能力标识符
     */
    @ApiModelProperty("能力标识符")
    private String identifier;

    /**
     * 设备id
     */
    @ApiModelProperty("设备id")
    private String devId;

    /**
     * 类型:事件,服务,属性
     */
    @ApiModelProperty("类型:事件,服务,属性")
    private ItemTypeEnum type;

    /**
     * 驱动 id(冗余字段)
     */
    @ApiModelProperty("驱动 id(冗余字段)")
    private String driverTableId;

    /**
     * 驱动实例id
     */
    @ApiModelProperty("驱动实例id")
    private String driverInstanceId;

    /**
     * 默认值,仅属性有
     */
    @ApiModelProperty("默认值,仅属性有")
    private Object defaultValue;

    /**
     * 采集间隔,单位ms
     */
    @ApiModelProperty("采集间隔,单位ms")
    private Long accessCycle;

    /**
     * 寄存器类型
     */
    @ApiModelProperty("寄存器类型")
    private String registerType;

    /**
     * 寄存器地址
     */
    @ApiModelProperty("寄存器地址")
    private String registerAddress;

    /**
     * 应用id，系统预留字段
     */
    @ApiModelProperty("应用id，系统预留字段")
    private String appId;

    private String driverInstanceName;

    private String deviceName;

    private String secret;

    /**
     * 当前值（仅限属性类型）
     */
    @ApiModelProperty("当前值（仅限属性类型）")
    private String lastVal;

    /**
     * Copies the row's columns first, because the tsl lookup below reads this.type and
     * this.identifier. Fields that come only from the thing model stay null when the row has no
     * tsl or no matching entry.
     */
    public DeviceFunctionDto(DeviceItemConfig deviceItemConfig) {
        this.id = deviceItemConfig.getId();
        this.modelId = deviceItemConfig.getModelId();
        this.devId = deviceItemConfig.getDevId();
        this.identifier =deviceItemConfig.getIdentifier();
        this.name = deviceItemConfig.getIdentifierName();
        this.type = deviceItemConfig.getType();
        this.driverTableId = deviceItemConfig.getDriverTableId();
        this.driverInstanceId = deviceItemConfig.getDriverInstanceId();
        this.defaultValue = deviceItemConfig.getDefaultValue();
        this.accessCycle =deviceItemConfig.getAccessCycle();
        // The register fields are filled from the row's function name and function parameter
        // columns, not from columns of the same name.
        this.registerType = deviceItemConfig.getFunctionName();
        this.registerAddress = deviceItemConfig.getFunctionParam();
        // appId carries the row's tenant id.
        this.appId = deviceItemConfig.getTenantId();
        this.driverInstanceName = deviceItemConfig.getDriverInstanceName();
        this.deviceName = deviceItemConfig.getDeviceName();
        this.secret = deviceItemConfig.getSecret();

        // 解析tsl中的逻辑
        if (deviceItemConfig.getTsl() != null) {
            // The JSON is parsed again for every item, even when several rows share one model.
            TslDetailDTO tslDetailDTO = JsonMapper.fromJson(deviceItemConfig.getTsl(), TslDetailDTO.class);
            // type must be non-null here, because the lookup calls equals on it.
            TslItemDTO tslItemDTO = getTslItemDto(tslDetailDTO, this.type, this.identifier);
            if (tslItemDTO != null) {
                this.accessMode = tslItemDTO.getAccessMode();
                this.content = tslItemDTO.getContent();
                this.inParams = tslItemDTO.getInParams();
                this.outParams = tslItemDTO.getOutParams();
                this.remark = tslItemDTO.getRemark();
            }
        }
    }
    /**
     * Searches only the list that matches type: attributes, services or events. It returns the
     * first entry whose identifier equals the given one. For example, with type SERVICE and
     * identifier "start", only the services list is scanned, so an attribute also named "start" is
     * never returned. It returns null for any other type or when nothing matches. Entries with a
     * null identifier never match, but a null identifier argument would fail on equals.
     */
    private TslItemDTO getTslItemDto(TslDetailDTO tslDetailDTO, ItemTypeEnum type, String identifier) {
        if (type.equals(ItemTypeEnum.ATTRIBUTE)) {
            for (TslItemDTO tslItemDTO : tslDetailDTO.getAttributes()) {
                if (identifier.equals(tslItemDTO.getIdentifier())) {
                    return tslItemDTO;
                }
            }
        }
        else if (type.equals(ItemTypeEnum.SERVICE)) {
            for (TslItemDTO tslItemDTO : tslDetailDTO.getServices()) {
                if (identifier.equals(tslItemDTO.getIdentifier())) {
                    return tslItemDTO;
                }
            }
        }
        else if (type.equals(ItemTypeEnum.EVENT)) {
            for (TslItemDTO tslItemDTO : tslDetailDTO.getEvents()) {
                if (identifier.equals(tslItemDTO.getIdentifier())) {
                    return tslItemDTO;
                }
            }
        }
        return null;
    }

    /**
     * Rows with a null tsl are skipped, so the result can be shorter than the input. Input order
     * is kept, and an empty input gives an empty list.
     */
    public static List<DeviceFunctionDto> convert(List<DeviceItemConfig> deviceItemConfigList) {
        List<DeviceFunctionDto> deviceFunctionDtoList = new ArrayList<>();
        for (DeviceItemConfig deviceItemConfig : deviceItemConfigList) {
            if (deviceItemConfig.getTsl() != null) {
                deviceFunctionDtoList.add(new DeviceFunctionDto(deviceItemConfig));
            }
        }
        return deviceFunctionDtoList;
    }

    public Object convertDataType(String value){

        return null;
    }
}
