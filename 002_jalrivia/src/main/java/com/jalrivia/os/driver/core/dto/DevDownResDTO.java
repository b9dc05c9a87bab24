/*
 * Reply to a downlink operation, echoing its type, id and payload and adding a status code for the
 * lower layer.
 */
package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import lombok.Data;

@Data
public class DevDownResDTO implements BaseDevData {

    /**
     * 操作类型
     */
    private DevOperateTypeEnum operate;
    /**
     * 下行数据id 上下行数据一致
     */
    private Long operateId;
    /**
     * 操作数据
     */
    private SingleDevDTO data;
    /**
     * 响应给下层的 状态码
     */
    private Integer code;


    /**
     * Only the payload is checked; operate, operateId and code may be null and still pass.
     */
    @Override
    public boolean validate() {
        if (data == null) {
            return false;
        }
        return true;
    }
}
