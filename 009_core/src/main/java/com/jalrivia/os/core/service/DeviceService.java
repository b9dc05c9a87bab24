/*
 * Device instance contract: IService CRUD plus counts per product key, lookups by id, parent and
 * product, full device views, filtered paging, and handling of sub-devices by parent id.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.model.dto.DeviceFullDTO;
import com.jalrivia.os.core.model.dto.DeviceQueryPageDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备实例 服务类
 */
public interface DeviceService extends IService<Device> {

    int countByProductKey(String productKey);

    Map<String, Integer> countMapByProductKeys(Set<String> productKeys);

    List<Device> getAllDevice(Long projectId);

    Set<String> getAllUsedProductKeys();

    Device checkAndGetById(String devId);

    /**
     * Returns paged full views of devices. The test in this document calls it with null for both
     * specific model arguments and expects the total to count every matching device, not just the
     * current page.
     */
    IPage<DeviceFullDTO> page(Page<Device> toPage, DeviceQueryPageDTO device, String specificModelIdsJson, Boolean recurseSpecificModel);

    void disengageSubDeviceByParentId(String devId);

    void evictSubDeviceByParentIds(List<String> devIds);

    void checkExist(Device device, boolean isUpdate);

    List<Device> getByParentId(String deviceId);

    DeviceFullDTO getFullDeviceByDevId(String devId);

    Set<String> getDevIdsByProductKey(String productKey);
}
