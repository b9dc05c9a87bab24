package com.jalrivia.os.gateway.manager;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.dto.EnableDeviceDTO;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.model.dto.DeviceFullDTO;
import com.jalrivia.os.core.model.dto.DeviceQueryPageDTO;

import java.util.List;

/**
 * 说明：设备管理
 *
 */
public interface DeviceManager {
    /**
     * 新增设备（支持单点设备和网关子设备）
     *
     * @param deviceFullDTO 设备全属性DTO
     */
    void save(DeviceFullDTO deviceFullDTO);

    /**
     * 删除设备
     *
     * @param devId 设备id
     */
    void removeByDevId(String devId);

    /**
     * 批量删除设备
     *
     * @param devIds     设备 ids
     * @param productKey 产品key
     */
    void batchRemove(String devIds, String productKey);

    /**
     * 编辑设备： 支持修改设备所有字段
     *
     * @param deviceFullDTO 设备全属性DTO 与新增设备同一个DTO
     */
    void edit(DeviceFullDTO deviceFullDTO);

    /**
     * describe: 启动设备
     *
     * @param enableDTO 启动设备DTO
     */
    void enableDevice(EnableDeviceDTO enableDTO);


    /**
     * describe : 根据设备Ids 批量查询设备
     *
     * @param devIds devIds
     */
    List<Device> batchGetDevices(String[] devIds);

    /**
     * 设备分页列表
     *
     * @param page       分页参数
     * @param query      查询参数
     * @param productKey 协议key
     * @param isOnline  是否在线
     * @return 返回DTO
     */
    IPage<DeviceFullDTO> page(Page<Device> page, DeviceQueryPageDTO query, String productKey, Boolean isOnline);

    /**
     * 根据设备id查询设备全属性 DTO
     *
     * @param devId 设备id
     * @return DeviceFullDTO
     */
    DeviceFullDTO getFullDeviceByDevId(String devId);

}
