/*
 * Stores item configuration per device, where each row ties a device id to an item identifier, a
 * type and a driver instance id. removeByDevIdAndItemId and getDeviceItemConfigList run
 * deviceService.checkAndGetById on the device before touching rows, while the batch methods do
 * not. saveOrUpdate treats the pair of devId and identifier as the key, inserting when no row has
 * it and updating by it otherwise. page fills each record's device name from one batched device
 * lookup.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.dto.DeviceItemConfigDTO;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.mapper.DeviceItemConfigMapper;
import com.jalrivia.os.core.service.DeviceItemConfigService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DeviceItemConfigServiceImpl extends ServiceImpl<DeviceItemConfigMapper, DeviceItemConfig> implements DeviceItemConfigService {

    private final DeviceService deviceService;

    public DeviceItemConfigServiceImpl(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    @Override
    public List<DeviceItemConfig> listByDevIds(List<String> deviceIds) {
        // A null or empty list returns an empty list without querying.
        if (CollectionUtils.isEmpty(deviceIds)) {
            return Collections.emptyList();
        }
        return list(Wrappers.<DeviceItemConfig>lambdaQuery()
                .in(DeviceItemConfig::getDevId, deviceIds));
    }

    @Override
    public void batchRemoveByDevIds(List<String> devIds) {
        this.remove(Wrappers.<DeviceItemConfig>lambdaQuery()
                .in(DeviceItemConfig::getDevId, devIds));
    }

    @Override
    public void removeByDevId(String devId) {
        // A null itemId drops the identifier condition, so every item config of the device is
        // removed.
        this.removeByDevIdAndItemId(devId, null);
    }

    @Override
    public void removeByDevIdAndItemId(String devId, String itemId) {
        // The device check runs before the delete. A blank itemId leaves only the devId condition.
        deviceService.checkAndGetById(devId);
        this.remove(Wrappers.<DeviceItemConfig>lambdaQuery()
                .eq(DeviceItemConfig::getDevId, devId)
                .eq(StringUtils.isNotBlank(itemId), DeviceItemConfig::getIdentifier, itemId));
    }

    @Override
    public Map<String, Long> countByDriverInstanceIds(Set<String> ids) {

        // ids must be non-null. An empty set returns an empty mutable map without querying.
        if (ids.isEmpty()) {
            return new HashMap<>();
        }

        LambdaQueryWrapper<DeviceItemConfig> wrapper = Wrappers.<DeviceItemConfig>lambdaQuery()
                .in(DeviceItemConfig::getDriverInstanceId, ids);

        // Rows are loaded and counted per driver instance in memory, so rows for i1, i1 and i2
        // give {i1=2, i2=1}. Ids with no rows are absent rather than 0.
        return this.list(wrapper).stream().collect(Collectors.groupingBy(DeviceItemConfig::getDriverInstanceId, Collectors.counting()));
    }

    @Override
    public int countByDevId(String devId) {
        return this.count(Wrappers.<DeviceItemConfig>lambdaQuery()
                .eq(DeviceItemConfig::getDevId, devId));
    }

    @Override
    public boolean saveOrUpdate(DeviceItemConfig config) {
        // Looks for an existing row with the same devId and identifier.
        DeviceItemConfig one = this.getOne(Wrappers.<DeviceItemConfig>lambdaQuery()
                .eq(DeviceItemConfig::getDevId, config.getDevId())
                .eq(DeviceItemConfig::getIdentifier, config.getIdentifier()));
        if (one == null) {
            // No row has that pair, so the config is inserted.
            return this.save(config);
        } else {
            // 更新
            LambdaUpdateWrapper<DeviceItemConfig> wrapper = Wrappers.lambdaUpdate();
            // The update matches on the devId and identifier pair rather than the primary key, so
            // config's id does not need to be set.
            wrapper.eq(DeviceItemConfig::getDevId, config.getDevId())
                    .eq(DeviceItemConfig::getIdentifier, config.getIdentifier());
            return this.update(config, wrapper);
        }
    }

    @Override
    public DeviceItemConfigDTO getDeviceItemConfigList(String devId, ItemTypeEnum type) {
        // The device check runs first. A null type lists items of every type, and the DTO receives
        // the type as given.
        deviceService.checkAndGetById(devId);
        List<DeviceItemConfig> list = this.list(Wrappers.<DeviceItemConfig>lambdaQuery()
                .eq(DeviceItemConfig::getDevId, devId)
                .eq(type != null, DeviceItemConfig::getType, type));
        return new DeviceItemConfigDTO(list, type);
    }

    @Override
    public IPage<DeviceItemConfig> page(DeviceItemConfig config, PageRequest page) {
        // new QueryWrapper<>(config) turns config's field values into equality conditions.
        Page<DeviceItemConfig> result = (Page<DeviceItemConfig>) this.page(page.toPage(), new QueryWrapper<>(config));
        List<DeviceItemConfig> records = result.getRecords();

        if (CollectionUtils.isEmpty(records)) {
            // An empty result returns a new page built from the request instead of the queried
            // page.
            return page.toPage();
        }

        // 查询设备名称
        Set<String> devIds = records.stream().map(DeviceItemConfig::getDevId).collect(Collectors.toSet());
        // A single device query covers all distinct device ids on the page.
        Map<String, String> devMap = deviceService.listByIds(devIds)
                .stream().collect(Collectors.toMap(Device::getDevId, Device::getDevName));

        // Records whose device is not found get a null device name.
        records.forEach(itemConfig -> itemConfig.setDeviceName(devMap.get(itemConfig.getDevId())));

        // This is the queried page itself, whose records were just given their device names.
        return result;
    }
}
