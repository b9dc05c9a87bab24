/*
 * Device detail contract: IService CRUD plus a batch lookup from a set of device ids into a map,
 * and an existence check.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.DeviceDetail;

import java.util.Map;
import java.util.Set;

/**
 * 设备详情 服务类
 */
public interface DeviceDetailService extends IService<DeviceDetail> {

    Map<String, DeviceDetail> getMapByIds(Set<String> devIds);

    void checkExist(DeviceDetail detail);
}
