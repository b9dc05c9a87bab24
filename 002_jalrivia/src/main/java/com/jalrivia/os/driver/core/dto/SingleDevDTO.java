package com.jalrivia.os.driver.core.dto;

import java.util.Map;

import lombok.Data;

/**
 * 单个设备的数据
 */
@Data
public class SingleDevDTO {

    private String pk;

    private String devId;

    private String identifier;

    private Long time;

    private Map<String, Object> params;
}
