package com.jalrivia.os.gateway.manager;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;

import java.util.List;

/**
 * 关于设备方法相关业务
 *
 */

public interface DeviceFunctionManager {

    /**
     * describe: 查询方法配置信息
     *
     * @param targetDevId String 要取数据的设备id
     * @param productKey  String 产品key
     * @param itemType    ItemTypeEnum 查询项目类型
     * @param identifiers String 物模型标识
     * @param current     Page<DeviceFunctionDto> 分页信息
     * @param itemName    String 方法名称(中文)
     */
    List<DeviceItemConfig> qryDeviceItemConfig(String targetDevId, String productKey, String itemName, String[] identifiers, ItemTypeEnum itemType, Page<DeviceFunctionDto> current);

    /**
     * Count of DeviceItemConfig rows matched by the MyBatis-Plus wrapper, with no paging applied.
     * All filtering comes from the wrapper the caller builds.
     */
    int countDeviceItemConfig(Wrapper<DeviceItemConfig> deviceItemConfigQueryWrapper);
}
