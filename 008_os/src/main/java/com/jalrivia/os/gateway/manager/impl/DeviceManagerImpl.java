/*
 * Coordinates a device's records across the device, detail and status tables and keeps the
 * in-memory CacheCenter in step. Saving checks the product, group and uniqueness, then writes the
 * device, a detail row and a status row, and finally loads the device into the cache. Removing and
 * enabling act on either one device or every device of a group, through the same lookup helper.
 * Paging and single reads take stored rows and overlay online state from the cache's status map.
 */
package com.jalrivia.os.gateway.manager.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.constant.IotPConstant;
import com.jalrivia.os.core.dto.EnableDeviceDTO;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceDetail;
import com.jalrivia.os.core.entity.DeviceStatus;
import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.model.dto.DeviceFullDTO;
import com.jalrivia.os.core.model.dto.DeviceQueryPageDTO;
import com.jalrivia.os.core.service.DeviceDetailService;
import com.jalrivia.os.core.service.DeviceGroupService;
import com.jalrivia.os.core.service.DeviceItemConfigService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.DeviceStatusService;
import com.jalrivia.os.core.service.ProductService;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.gateway.dto.DeviceStatusVO;
import com.jalrivia.os.gateway.manager.DeviceManager;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
@AllArgsConstructor
public class DeviceManagerImpl implements DeviceManager {
    private final ProductService productService;

    private final DeviceService deviceService;

    private final CacheCenter cacheCenter;

    private final DeviceGroupService deviceGroupService;

    private final DeviceDetailService deviceDetailService;

    private final DeviceStatusService deviceStatusService;

    private final DeviceItemConfigService deviceItemConfigService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(final DeviceFullDTO device) {
        // The tenant comes from the current principal and overwrites any value the caller sent.
        // The detail row below copies it from here.
        device.setTenantId(SecurityContextHolder.getPrincipal());
        // The returned product is discarded, so this call is made only for its check on the
        // product key.
        productService.getAndCheckById(device.getProductKey());
        // This may change the DTO: a blank group id is replaced with the inner group before the
        // device is saved.
        checkGroupId(device);

        // This passes false where edit passes true. Because it runs before any insert, a failed
        // check leaves nothing written.
        deviceService.checkExist(device, false);
        deviceService.save(device);

        // The detail is optional, but a row is always saved. When none is supplied, an empty
        // DeviceDetail keyed by the device's devId is stored instead.
        DeviceDetail detail = device.getDetail();
        if (detail == null) {
            detail = new DeviceDetail();
        }
        detail.setTenantId(device.getTenantId());
        detail.setDevId(device.getDevId());
        deviceDetailService.save(detail);

        // The status row's Boolean online flag becomes 1 or 0 for the cache entry, so online true
        // yields status 1.
        DeviceStatus deviceStatus = deviceStatusService.save(device.getIp(), device.getDevId());

        cacheCenter.loadNewDevice(device, new DeviceStatusVO(deviceStatus.getDevId(), deviceStatus.getOnline() ? 1 : 0));
    }

    /**
     * A non-blank group id must resolve through checkAndGetByGroupId. A null, empty or
     * whitespace-only id falls back to the inner group constant.
     */
    private void checkGroupId(DeviceFullDTO device) {
        if (StringUtils.isNotBlank(device.getGroupId())) {
            deviceGroupService.checkAndGetByGroupId(device.getGroupId());
        } else {
            device.setGroupId(IotPConstant.DeviceGroup.INNER_GROUP);
        }
    }

    @Override
    public void removeByDevId(final String devId) {
        // Passing a null group sends the lookup down its single-devId branch.
        batchRemove(devId, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchRemove(String devId, String groupId) {
        // When groupId is non-empty, devId is ignored and the whole group is removed.
        List<Device> devices = getDevicesByGroupIdIfPresent(devId, groupId);

        // An empty group returns here and deletes nothing.
        if (CollectionUtils.isEmpty(devices)) {
            return;
        }
        List<String> devIds = devices.stream().map(Device::getDevId).collect(Collectors.toList());
        // The same id list removes the device, status and detail rows, so all three tables lose
        // the same keys.
        deviceService.removeByIds(devIds);
        deviceStatusService.removeByIds(devIds);
        deviceDetailService.removeByIds(devIds);

        // Devices are grouped by product key, and only those whose product is returned by
        // listByIds contribute to subDevIds. For example, if devices A and B use P1, C uses P2,
        // and only P1 is found, then the item configs of A and B are removed and C's are kept.
        Map<String, List<Device>> mapping = devices.stream().collect(Collectors.groupingBy(Device::getProductKey));
        List<String> subDevIds = new ArrayList<>();
        productService.listByIds(mapping.keySet()).forEach(product -> fillDevices(subDevIds, product, mapping));

        if (!CollectionUtils.isEmpty(subDevIds)) {
            deviceItemConfigService.batchRemoveByDevIds(subDevIds);
        }
        // Cache entries are evicted only after every table delete above has been issued.
        devices.parallelStream().forEach(cacheCenter::delDevCache);
    }

    /**
     * Returns every device in the group when groupId is non-empty, otherwise one device by devId.
     * The group is checked before it is queried. This uses isNotEmpty, so a whitespace-only group
     * id takes the group branch, unlike checkGroupId.
     */
    private List<Device> getDevicesByGroupIdIfPresent(String devId, String groupId) {
        List<Device> devices = new ArrayList<>();
        if (StringUtils.isNotEmpty(groupId)) {
            // groupId不为空，按groupId查询分组下的所有设备
            deviceGroupService.checkAndGetByGroupId(groupId);
            LambdaQueryWrapper<Device> wrapper = Wrappers.<Device>lambdaQuery().eq(Device::getGroupId, groupId);
            devices.addAll(deviceService.list(wrapper));
        } else {
            // 否则按devId查询单个设备
            devices.add(deviceService.checkAndGetById(devId));
        }
        return devices;
    }

    /**
     * Appends to the caller's devIds list rather than returning a new one. A product with no entry
     * in the mapping adds nothing.
     */
    private void fillDevices(List<String> devIds, Product product, Map<String, List<Device>> mapping) {
        List<Device> devices = mapping.get(product.getProductKey());
        if (!CollectionUtils.isEmpty(devices)) {
            devIds.addAll(devices.parallelStream().map(Device::getDevId).collect(Collectors.toList()));
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void edit(final DeviceFullDTO device) {
        deviceService.checkExist(device, true);
        // Runs after the existence check. A blank group id on edit therefore moves the device into
        // the inner group.
        checkGroupId(device);
        deviceService.updateById(device);
        // The detail is updated only when it is supplied, and its devId is forced to the device's
        // own id so the update hits that device's row.
        if (device.getDetail() != null) {
            device.getDetail().setDevId(device.getDevId());
            deviceDetailService.updateById(device.getDetail());
        }
        // The status update is built from just the devId and ip.
        DeviceStatus deviceStatus = new DeviceStatus(device.getDevId(), device.getIp());
        deviceStatusService.updateById(deviceStatus);
        // The cache is refreshed from a fresh read of the stored row, not from the incoming DTO.
        cacheCenter.updateDevCache(deviceService.getById(device.getDevId()));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void enableDevice(EnableDeviceDTO device) {
        // Sets the same flag on both the fetched rows and the cached Device objects, which are
        // changed in place through the map, and then batch-updates the table.
        Boolean enable = device.getEnable();
        List<Device> devices = getDevicesByGroupIdIfPresent(device.getDevId(), device.getGroupId());
        if (CollectionUtils.isEmpty(devices)) {
            return;
        }

        Map<String, Device> deviceMap = cacheCenter.getDeviceMap();
        devices.forEach(dev -> {
            dev.setEnable(enable);
            deviceMap.get(dev.getDevId()).setEnable(enable);
        });

        deviceService.updateBatchById(devices);
    }

    @Override
    public List<Device> batchGetDevices(String[] devIds) {
        // Served from the cache only. Unknown ids are dropped and order follows the input:
        // ["a","x","b"] with x not cached gives [a, b]. A null or empty array gives an empty list.
        Map<String, Device> deviceMap = cacheCenter.getDeviceMap();
        List<Device> deviceList = new ArrayList<>();
        if (ArrayUtils.isNotEmpty(devIds)) {
            deviceList = Arrays.stream(devIds).map(deviceMap::get).filter(Objects::nonNull).collect(Collectors.toList());
        }
        return deviceList;
    }

    @Override
    public IPage<DeviceFullDTO> page(final Page<Device> toPage, final DeviceQueryPageDTO device, String specificModelIdsJson, Boolean recurseSpecificModel) {
        // Records with no cache status keep the values the service returned. A status of 1 means
        // online; any other value means offline.
        IPage<DeviceFullDTO> iPage = deviceService.page(toPage, device, specificModelIdsJson, recurseSpecificModel);
        for (DeviceFullDTO deviceFullDTO : iPage.getRecords()) {
            DeviceStatusVO deviceStatusVO = cacheCenter.getDeviceStatusMap().get(deviceFullDTO.getDevId());
            if (deviceStatusVO != null) {
                deviceFullDTO.setOnline(deviceStatusVO.getStatus().equals(1));
                deviceFullDTO.setLastOnlineTime(deviceStatusVO.getLastOnlineTime());
            }
        }
        return iPage;
    }

    @Override
    public DeviceFullDTO getFullDeviceByDevId(final String devId) {
        DeviceFullDTO deviceFullDTO = deviceService.getFullDeviceByDevId(devId);
        // This applies the same status overlay as page, here to a single device.
        DeviceStatusVO deviceStatusVO = cacheCenter.getDeviceStatusMap().get(deviceFullDTO.getDevId());
        if (deviceStatusVO != null) {
            deviceFullDTO.setOnline(deviceStatusVO.getStatus().equals(1));
            deviceFullDTO.setLastOnlineTime(deviceStatusVO.getLastOnlineTime());
        }
        return deviceFullDTO;
    }


}
