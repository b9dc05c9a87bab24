/*
 * Splits a device's item configurations into attribute, event and service lists for one response.
 * The constructor either puts the whole list into the slot for a given type or, when no type is
 * given, groups the configs by each entry's own type. A type with no entries keeps a null list,
 * not an empty one.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

import org.springframework.util.CollectionUtils;

/**
 * @description 组合式设备功能列表
 */
@Data
public class DeviceItemConfigDTO {

    @ApiModelProperty("属性功能配置列表")
    List<DeviceItemConfig> attributeConfigs;

    @ApiModelProperty("事件功能配置列表")
    List<DeviceItemConfig> eventConfigs;

    @ApiModelProperty("服务功能列表")
    List<DeviceItemConfig> serviceConfigs;

    public DeviceItemConfigDTO(List<DeviceItemConfig> configs, ItemTypeEnum itemType) {
        // Null or empty input leaves all three lists null.
        if (CollectionUtils.isEmpty(configs)) {
            return;
        }
        if (itemType != null) {
            // 不为空则说明为单一类型
            switch (itemType) {
                case ATTRIBUTE:
                    this.attributeConfigs = configs;
                    break;
                case EVENT:
                    this.eventConfigs = configs;
                    break;
                case SERVICE:
                    this.serviceConfigs = configs;
                    break;
                default: break;
            }
        } else {
            // 为空则说明为组合类型
            Map<ItemTypeEnum, List<DeviceItemConfig>> listMap = configs.stream().collect(Collectors.groupingBy(DeviceItemConfig::getType));
            this.attributeConfigs = listMap.get(ItemTypeEnum.ATTRIBUTE);
            this.eventConfigs = listMap.get(ItemTypeEnum.EVENT);
            this.serviceConfigs = listMap.get(ItemTypeEnum.SERVICE);
        }
    }
}
