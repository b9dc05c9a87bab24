/*
 * Stores and reads per-device status rows keyed by dev id. save creates a row from an IP and a dev
 * id and refuses ids that already have a row. getMapByIds loads many rows at once, indexed by dev
 * id, and enabled devices are paged through a custom mapper query.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.DeviceStatus;
import com.jalrivia.os.core.mapper.DeviceStatusMapper;
import com.jalrivia.os.core.service.DeviceStatusService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Description: 设备在线状态
 */
@Slf4j
@Service
public class DeviceStatusServiceImpl extends ServiceImpl<DeviceStatusMapper, DeviceStatus> implements DeviceStatusService {

    @Override
    public DeviceStatus save(String ip, String devId) {
        // The constructor takes (devId, ip), the reverse of this method's parameter order.
        DeviceStatus deviceStatus = new DeviceStatus(devId, ip);
        this.checkExist(deviceStatus);
        // Resolves to the inherited single-entity save, not to this two-String overload, so there
        // is no recursion.
        this.save(deviceStatus);
        return deviceStatus;
    }

    @Override
    public Map<String, DeviceStatus> getMapByIds(Set<String> deviceIds) {
        // A null or empty set returns an immutable empty map without querying, so callers cannot
        // add entries to that result.
        if (CollectionUtils.isEmpty(deviceIds)) {
            return Collections.emptyMap();
        }
        // Ids with no status row are simply missing from the map. Collectors.toMap throws if two
        // rows share a dev id.
        return this.list(Wrappers.<DeviceStatus>lambdaQuery().in(DeviceStatus::getDevId, deviceIds))
                .stream()
                .collect(Collectors.toMap(DeviceStatus::getDevId, Function.identity()));
    }

    /**
     * 分页获取启用设备
     */
    @Override
    public IPage<DeviceStatus> pageEnabledDevices(Page<DeviceStatus> page) {
        // Paging and the "enabled" filter are both done by the mapper's own query.
        return baseMapper.pageEnabledDevices(page);
    }

    /**
     * Any existing row for the dev id makes save fail with DEV_ID_EXISTED.
     */
    private void checkExist(DeviceStatus status) {
        DeviceStatus one = this.getById(status.getDevId());
        if (one != null) {
            throw new IoTPException(ErrorCode.DEV_ID_EXISTED);
        }
    }
}
