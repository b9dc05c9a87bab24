package com.jalrivia.os.driver.core.model;

import lombok.Data;

/**
 * 批量操作网关时的单个网关
 */
@Data
public class GatewayControlVO {
}
