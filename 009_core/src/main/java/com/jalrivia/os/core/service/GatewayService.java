package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Gateway;

import java.util.List;

/**
 * <p>
 * 网关模块 服务类
 * </p>
 *
 */
public interface GatewayService extends IService<Gateway> {

    /**
     * 根据设备 id 获取网关对象
     * @param devId 设备 id
     * @param required 不存在是否抛出异常
     * @return 网关对象
     */
    Gateway checkAndGetByDevId(String devId, boolean required);

    /**
     * 根据设备 ids 获取网关对象
     * @param devIds 设备 ids
     * @return 网关对象
     */
    List<Gateway> getByDevIds(List<String> devIds);

    List<Gateway> listByProjectId(Long projectId);
    /**
     * projectId is a String here but a Long in listByProjectId, so callers must convert it.
     */
    public void checkGatewayNameUnique(String name, String projectId, String id) ;


}
