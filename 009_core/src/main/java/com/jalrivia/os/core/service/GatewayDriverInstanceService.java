package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.GatewayDriverInstanceDTO;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.GatewayDriverInstance;

import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 网关接入驱动实例服务类
 * </p>
 *
 */
public interface GatewayDriverInstanceService extends IService<GatewayDriverInstance> {

    /**
     * 统计网关的驱动数量
     * @param gatewayId 网关 id
     * @return 驱动数量
     */
    int countByGatewayId(String gatewayId);

    /**
     * 校验是否存在同名的实例
     * @param driverInstance 实例对象
     * @param ignoreId 是否忽略 ID
     */
    void checkExistByName(GatewayDriverInstance driverInstance, boolean ignoreId);

    /**
     * 根据名称获取实例对象
     * @param name 名称
     * @param throwIfNotExist 不存在是否抛出异常
     * @return 实例对象
     */
    GatewayDriverInstance getByDriverInstanceName(String name, boolean throwIfNotExist);

    /**
     * 根据实例 id 获取实例对象, 并判断权限
     * @param ids 驱动实例 id
     * @return 实例对象 map
     */
    Map<String, GatewayDriverInstance> getAndCheckDriverCases(Set<String> ids);

    /**
     * Unlike getAndCheckDriverCases, takes a single ID and returns the entity directly rather than
     * a map keyed by ID.
     */
    GatewayDriverInstance checkAndGetById(String id);

    /**
     * 分页
     * @param query 请求实体
     * @param gatewayId 网关 id
     * @param pageRequest 分页参数
     * @return {@link com.baomidou.mybatisplus.core.metadata.IPage<com.jalrivia.os.core.dto.GatewayDriverInstanceDTO>}
     */
    IPage<GatewayDriverInstanceDTO> page(GatewayDriverInstance query, String gatewayId, PageRequest pageRequest);

    /**
     * 更新
     *
     * @param form 表单
     * @return {@link com.jalrivia.os.core.dto.GatewayDriverInstanceDTO}
     */
    GatewayDriverInstanceDTO update(GatewayDriverInstance form);

    /**
     * 校验文件是否存在
     * @param form 表单
     */
    void checkFile(GatewayDriverInstance form);

    /**
     * Returns nothing, like checkFile, so a failed check cannot be reported through a return
     * value.
     */
    void checkConnectParam(GatewayDriverInstance form);

    /**
     * 删除
     * @param id 实例 id
     * @return 是否成功
     */
    boolean deleteById(String id);
}
