/*
 * Contract for per-device function item configs: IService CRUD plus listing, removal and counting
 * by device id, counts per driver instance, and paging.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.DeviceItemConfigDTO;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备功能配置 服务类
 */
public interface DeviceItemConfigService extends IService<DeviceItemConfig> {

    List<DeviceItemConfig> listByDevIds(List<String> deviceIds);

    void batchRemoveByDevIds(List<String> devIds);

    void removeByDevId(String devId);

    void removeByDevIdAndItemId(String devId, String itemId);

    /**
     * Counts come back as a map with Long values for the given set of driver instance ids.
     */
    Map<String, Long> countByDriverInstanceIds(Set<String> ids);

    int countByDevId(String devId);

    /**
     * Redeclared here without a body, so at the interface level it replaces IService's own
     * saveOrUpdate and the implementing class has to supply one.
     */
    @Override
    boolean saveOrUpdate(DeviceItemConfig config);

    DeviceItemConfigDTO getDeviceItemConfigList(String devId, ItemTypeEnum type);

    IPage<DeviceItemConfig> page(DeviceItemConfig config, PageRequest page);
}
