package com.jalrivia.os.driver.core.driver;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 驱动实例的连接参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConnectParam {

    private String name;

    private String desc;

    private String value;
}
