/*
 * Lombok @Data holder for one check outcome: an id, a success flag, a message and a sign.
 */
package com.jalrivia.os.core.dto;

import lombok.Data;

/**
 * 驱动寄存器地址校验结果
 */
@Data
public class CheckResultDTO {

    private String driverTableId;

    private Boolean success;

    private String msg;

    private String sign;
}
