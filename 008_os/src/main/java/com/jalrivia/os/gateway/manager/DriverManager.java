package com.jalrivia.os.gateway.manager;

import com.jalrivia.os.core.entity.GatewayDriver;

/**
 * describe: 驱动相关接口
 *
 */
public interface DriverManager {
    /**
     * 驱动 - 检查物模型属性寄存器地址是否冲突
     *
     * @param productKey 产品key
     * @param dataType   物模型的数据类型
     * @param regAddress 寄存器地址
     * @return 是否冲突
     */
    Boolean checkAttributeRegAddress(String productKey, String dataType, String regAddress);

    /**
     * describe: 获取当前驱动在系统中存储的实际路径
     *
     * @param driver 驱动
     * @return 实际路径
     */
    String getRealPath(GatewayDriver driver);
}
