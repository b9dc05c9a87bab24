package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.UnitDTO;
import com.jalrivia.os.core.entity.Tenant;

import java.util.Optional;

/**
 * <p>
 * iot-租户表 服务类
 * </p>
 *
 */
public interface TenantService extends IService<Tenant> {

    /**
     * 根据租户ID查询租户
     *
     * @param tenantId 租户 ID
     * @return {@link Tenant}
     */
    Tenant getByTenantId(String tenantId);

    /**
     * 校验租户名称
     *
     * @param tenant 租户信息
     */
    void checkTenantName(Tenant tenant);

    /**
     * Matches on the access key alone; see getByAccessKeyAndSecret for the pair.
     */
    Optional<Tenant> getByAccessKey(String accessKey);

    /**
     * Matches access key and secret together; an empty Optional means no tenant matches both.
     */
    Optional<Tenant> getByAccessKeyAndSecret(String accessKey, String secret);

    /**
     * 获取单位
     */
    UnitDTO unit();

    /**
     * 新增单位
     *
     * @param unit 单位
     */
    void addCustomUnit(String unit);

    /**
     * 删除自定义单位
     *
     * @param unit 单位 id
     */
    void removeCustomUnit(String unit);
}
