/*
 * Uplink message from devices carrying a batch of device payloads, which validate screens before
 * use. A null or empty list fails, and the checks applied to each entry depend on the operation
 * type. Any single failing entry rejects the whole message.
 */
package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import java.util.List;

import lombok.Data;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Data
public class DevUpDTO implements BaseDevData {

    /**
     * 操作类型
     */
    private DevOperateTypeEnum operate;
    /**
     * 上行数据id 上下行数据一致
     */
    private Long operateId;
    /**
     * 操作数据
     */
    private List<SingleDevDTO> data;


    @Override
    public boolean validate() {
        if (CollectionUtils.isEmpty(data)) {
            return false;
        }
        switch (operate) {
            // Events need a time accepted by BaseDevData.checkTime and a non-blank identifier;
            // their params are not checked.
            case EVENT_UP:
                for (SingleDevDTO singleDevDTO : data) {
                    if (singleDevDTO == null) {
                        return false;
                    }
                    if (!BaseDevData.checkTime(singleDevDTO.getTime())) {
                        return false;
                    }
                    if (StringUtils.isBlank(singleDevDTO.getIdentifier())) {
                        return false;
                    }
                }
                break;
            // Attribute reports and device status share rules: an accepted time and non-null,
            // non-empty params, while the identifier is not checked.
            case ATTR_UP:
            case DEV_STAT:
                for (SingleDevDTO singleDevDTO : data) {
                    if (singleDevDTO == null) {
                        return false;
                    }
                    if (!BaseDevData.checkTime(singleDevDTO.getTime())) {
                        return false;
                    }
                    if (singleDevDTO.getParams() == null || singleDevDTO.getParams().isEmpty()) {
                        return false;
                    }
                }
                break;
            // Other operation types pass as soon as the list is non-empty, leaving their entries
            // unchecked.
            default:
                break;
        }
        return true;
    }
}
