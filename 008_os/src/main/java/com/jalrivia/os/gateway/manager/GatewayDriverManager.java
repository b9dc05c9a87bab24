package com.jalrivia.os.gateway.manager;

import com.jalrivia.os.core.entity.GatewayDriver;

import java.io.IOException;
import java.util.List;

/**
 * 驱动文件操作
 *
 */
public interface GatewayDriverManager {
    /**
     * 1. 复制该文件进入驱动目录（可能存在文件夹删除 + 文件新建的操作）
     * 2. 数据库驱动表修改
     *
     * @param gatewayDriver 参数
     */
    GatewayDriver add(GatewayDriver gatewayDriver);

    /**
     * describe: 查询
     */
    List<GatewayDriver> list(String firmwareId, String keywords);

    /**
     * describe: 删除
     *
     * @param id 驱动id
     */
    Boolean del(String id) throws IOException;
}
