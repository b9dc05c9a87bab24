package com.jalrivia.os.gateway.manager;

import com.jalrivia.os.core.dto.DeviceAttributeReqDTO;
import com.jalrivia.os.core.dto.DeviceControlRespDTO;
import com.jalrivia.os.core.dto.DeviceServiceReqDTO;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.dmc.model.dto.DeviceAttributeDTO;
import com.jalrivia.os.dmc.model.vo.DeviceAttributeVO;
import com.jalrivia.os.driver.core.dto.TslItemDTO;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import java.util.List;
import java.util.Map;

/**
 * describe: 设备功能相关业务接口
 *
 */
public interface DeviceItemManager {
    /**
     * 保存或修改配置
     *
     * @param record 记录
     */
    void saveOrUpdateItemConfig(DeviceItemConfig record);

    /**
     * 删除指定功能配置
     *
     * @param targetDevId 目标设备id
     * @param identifier  功能标识符
     */
    void removeItemConfig(String targetDevId, String identifier);

    /**
     * 属性设置
     *
     * @param deviceAttributeReqDTO 入参实体
     */
    RespDTO<DeviceControlRespDTO> attributeSet(DeviceAttributeReqDTO deviceAttributeReqDTO) throws InterruptedException;

    /**
     * 校验item
     *
     * @param productKey productKey
     * @param itemType   itemType
     * @param identifier identifier
     * @param value      校验的值
     * @param jsonObject 参数集合
     */
    TslItemDTO checkValue(String productKey, ItemTypeEnum itemType, String identifier, Object value, Map<String, Object> jsonObject);

    /**
     * 服务调用
     *
     * @param deviceServiceReqDTO 入参实体
     */
    RespDTO<DeviceControlRespDTO> serviceInvoke(DeviceServiceReqDTO deviceServiceReqDTO) throws InterruptedException;

    /**
     * Reads current attribute values for one device, selected by devId and an attribute
     * identifier. The result is a list of DeviceAttributeDTO, so callers must handle an empty list
     * as well as several entries. How a null or blank identifier is treated is decided by the
     * implementation.
     */
    List<DeviceAttributeDTO> searchAttributeCurrentValue(String devId, String identifier);

    /**
     * describe : 设备属性值（设备列表页）
     *
     * @param devIdList devId
     */
    List<DeviceAttributeVO> batchAttributeValue(String[] devIdList);
}
