package com.jalrivia.os.driver.core.dto;

import lombok.Data;

/**
 * 单个设备的配置下发数据
 */
@Data
public class SingleDevConfigDTO {
}
