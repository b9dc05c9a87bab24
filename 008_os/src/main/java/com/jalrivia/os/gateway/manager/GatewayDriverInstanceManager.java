package com.jalrivia.os.gateway.manager;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.os.core.dto.GatewayDriverInstanceDTO;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.GatewayDriverInstance;

/**
 * 网关的驱动实例管理
 *
 */
public interface GatewayDriverInstanceManager {
    /**
     * 添加新驱动实例
     *
     * @param gatewayDriverInstance 网关启动一个新的驱动实例
     * @return 返回新建的id
     */
    String add(GatewayDriverInstance gatewayDriverInstance) throws Exception;

    /**
     * 删除驱动实例
     *
     * @param id 唯一码
     */
    Boolean del(String id);

    /**
     * describe: 分页接口
     *
     * @param query       查询条件
     * @param keyword     关键字
     * @param pageRequest 分页信息
     */
    IPage<GatewayDriverInstanceDTO> page(GatewayDriverInstance query, String keyword, PageRequest pageRequest);
}
