package com.jalrivia.os.core.service;

import com.jalrivia.os.core.entity.EventInform;

import java.util.Optional;

/**
 * <p>
 * 事件及前端通知订阅模块 服务类
 * </p>
 *
 */
public interface EventInformService extends EnhancedService<EventInform> {

    /**
     * 根据名称获取item
     * @param projectId 租户ID
     * @param name 名称
     * @return 事件及前端通知订阅配置信息
     */
    Optional<EventInform> getByName(Long projectId, String name);
    /**
     * 更新其他模块对埋点值修改
     * @param eventInform 通知信息表对象
     * @return 更新结果
     */
    int alwaysUpdateSomeColumnById(EventInform eventInform);
}
