/*
 * Manages device thing-model items at the gateway: it saves and removes per-device item
 * configurations, reads current attribute values, writes attributes and invokes services. Before
 * anything is stored or sent, checkValue checks incoming values against the product's thing-model
 * item fetched through ProductManager. Control calls go through checkDevice, which needs the
 * device and an online status in CacheCenter. They then look up the matching DeviceItemConfig row
 * and hand its id to GatewayManager. Attribute reads come only from the cached attribute map.
 */
package com.jalrivia.os.gateway.manager.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.dto.DeviceAttributeReqDTO;
import com.jalrivia.os.core.dto.DeviceControlRespDTO;
import com.jalrivia.os.core.dto.DeviceServiceReqDTO;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.service.DeviceItemConfigService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.GatewayDriverInstanceService;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.dmc.model.dto.DeviceAttributeDTO;
import com.jalrivia.os.dmc.model.vo.DeviceAttributeVO;
import com.jalrivia.os.driver.core.dto.TslItemDTO;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.enums.ReadWriteTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.function.CheckResponse;
import com.jalrivia.os.driver.core.function.FunctionParamDTO;
import com.jalrivia.os.driver.core.function.IDataType;
import com.jalrivia.os.gateway.dto.DeviceStatusVO;
import com.jalrivia.os.gateway.dto.InvokeServiceDto;
import com.jalrivia.os.gateway.manager.DeviceItemManager;
import com.jalrivia.os.gateway.manager.DriverManager;
import com.jalrivia.os.gateway.manager.GatewayManager;
import com.jalrivia.os.gateway.manager.ProductManager;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 设备物模型实现
 *
 */
@Service
public class DeviceItemManagerImpl implements DeviceItemManager {

    private final static Logger log = LoggerFactory.getLogger(DeviceItemManagerImpl.class);

    private final DeviceService deviceService;

    private final GatewayDriverInstanceService driverInstanceService;

    /**
     * Same service type as deviceItemConfigService; this field is used only for the save in
     * saveOrUpdateItemConfig, the other for lookups and removal.
     */
    private final DeviceItemConfigService itemConfigService;

    private final DriverManager driverManager;

    private final ProductManager productManager;

    private final CacheCenter cacheCenter;

    private final DeviceItemConfigService deviceItemConfigService;

    private final GatewayManager gatewayManager;

    /**
     * Order matters: the device must exist and the default value must pass the thing-model check
     * before the identifier name is copied from the model item. Because inputParams is null here,
     * non-attribute configs and null defaults only have their identifier checked.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdateItemConfig(DeviceItemConfig config) {
        Device device = deviceService.checkAndGetById(config.getDevId());
        TslItemDTO dto = this.checkValue(device.getProductKey(), config.getType(), config.getIdentifier(), config.getDefaultValue(), null);
        config.setIdentifierName(dto.getName());

        // Only configs bound to a driver instance get the driver table id and, for attributes with
        // a function name, a register address check against that table.
        if (config.getDriverInstanceId() != null) {
            GatewayDriverInstance driverInstance = driverInstanceService.checkAndGetById(config.getDriverInstanceId());
            config.setDriverTableId(driverInstance.getDriverTableId());

            if (ItemTypeEnum.ATTRIBUTE == config.getType()) {
                // 查询寄存器地址是否存在于驱动表中
                if (StringUtils.isNotBlank(config.getFunctionName())) {
                    driverManager.checkAttributeRegAddress(driverInstance.getDriverTableId(), config.getFunctionName(), config.getFunctionParam());
                }
            }
        }

        // Structured defaults are stored as a JSON string; scalars such as 25 or "on" are saved
        // unchanged.
        if (config.getDefaultValue() != null && (config.getDefaultValue() instanceof Map || config.getDefaultValue() instanceof List)) {
            config.setDefaultValue(JsonMapper.toNonNullJson(config.getDefaultValue()));
        }

        // The tenant is always overwritten with the current principal, whatever the caller sent.
        config.setTenantId(SecurityContextHolder.getPrincipal());
        itemConfigService.saveOrUpdate(config);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeItemConfig(String devId, String identifier) {
        // The database row is deleted before the cache entry; both run in one transaction, so an
        // exception from the cache call rolls back the row deletion.
        deviceItemConfigService.removeByDevIdAndItemId(devId, identifier);
        cacheCenter.delFuncCache(devId, identifier);
    }

    /**
     * Device existence is checked in the database, but values come from the cache. A device with
     * no cached values returns an empty list before the identifier is checked, so an unknown
     * identifier then raises no error. Otherwise a blank identifier returns all cached values, and
     * a named one must exist in the product model.
     */
    @Override
    public List<DeviceAttributeDTO> searchAttributeCurrentValue(String devId, String identifier) {
        Device device = deviceService.checkAndGetById(devId);
        Map<String /* devId */, Map<String /* identifier */, DeviceAttributeDTO>> deviceAttributeMap = cacheCenter.getDeviceAttributes();

        Map<String, DeviceAttributeDTO> attributeMap = deviceAttributeMap.get(devId);
        if (attributeMap == null) {
            return Collections.emptyList();
        }

        if (StringUtils.isBlank(identifier)) {
            // 所有属性
            return new ArrayList<>(attributeMap.values());
        }

        productManager.checkAndGetItem(device.getProductKey(), ItemTypeEnum.ATTRIBUTE, identifier);
        DeviceAttributeDTO attribute = attributeMap.get(identifier);
        if (attribute == null) {
            return Collections.emptyList();
        }

        return Collections.singletonList(attribute);
    }

    /**
     * A missing config row gives a failure response rather than an exception, while offline
     * devices, invalid values and read-only attributes throw. For example, an attribute whose
     * access mode is R is rejected before any database or gateway call.
     */
    @Override
    public RespDTO<DeviceControlRespDTO> attributeSet(DeviceAttributeReqDTO attr) {
        final String devId = attr.getDevId();
        Device device = checkDevice(devId);

        final String identifier = attr.getIdentifier();
        TslItemDTO tslItem = checkValue(device.getProductKey(), ItemTypeEnum.ATTRIBUTE, identifier, attr.getParam(), null);
        if (tslItem.getAccessMode() == ReadWriteTypeEnum.R) {
            throw new IoTPException(ErrorCode.DEVICE_ATTRIBUTE_ONLY_READ);
        }

        // With one argument, getOne throws if more than one row matches, so at most one config per
        // device, identifier and type is expected.
        DeviceItemConfig item = deviceItemConfigService.getOne(Wrappers.<DeviceItemConfig>lambdaQuery()
                .eq(DeviceItemConfig::getDevId, devId)
                .eq(DeviceItemConfig::getIdentifier, identifier)
                .eq(DeviceItemConfig::getType, ItemTypeEnum.ATTRIBUTE));

        if (item == null) {
            return RespDTO.onFail(ErrorCode.DEVICE_ATTRIBUTE_NOT_EXIST);
        }

        // The write is addressed by the config id; false from the gateway becomes ATTR_WRITE_FAIL.
        boolean success = gatewayManager.accessAttribute(item.getId(), attr.getParam());

        return success ? RespDTO.onSuc() : RespDTO.onFail(ErrorCode.ATTR_WRITE_FAIL);
    }

    /**
     * The model item is always fetched first, which throws for an unknown identifier, and it is
     * returned so callers can reuse its name and access mode. Values are validated only for
     * ATTRIBUTE with a non-null value or SERVICE with non-null params; in any other case only
     * existence is checked.
     */
    @Override
    public TslItemDTO checkValue(String productKey, ItemTypeEnum itemType, String identifier, Object attributeValue, Map<String, Object> inputParams) {
        TslItemDTO dto = productManager.checkAndGetItem(productKey, itemType, identifier);
        if (ItemTypeEnum.ATTRIBUTE == itemType && attributeValue != null) {
            try {
                CheckResponse result = dto.getContent().validate(attributeValue);
                if (result.isFail()) {
                    String error = result.getError();
                    // A non-blank validator message is prefixed with a colon as the message
                    // argument, so "out of range" becomes ":out of range"; a blank or null message
                    // is passed as it is.
                    throw new IoTPException(ErrorCode.DEVICE_ATTRIBUTE_VALUE_VALID_FAIL, new Object[]{StringUtils.isNotBlank(error) ? ":" + error : error});
                }
            } catch (IoTPException ioTPException) {
                // Rethrown unchanged so the specific error code is not replaced by the generic
                // catch below.
                throw ioTPException;
            } catch (Exception e) {
                log.error("设备属性校验失败", e);
                throw new IoTPException(ErrorCode.DEVICE_ATTRIBUTE_VALID_FAIL);
            }
        } else if (ItemTypeEnum.SERVICE == itemType && inputParams != null) {
            try {
                // Collectors.toMap throws on duplicate parameter identifiers or a null content,
                // and the outer catch turns that into the generic DEVICE_SERVICE_VALUE_VALID_FAIL.
                Map<String, IDataType> iDataTypeMap = dto.getInParams().stream()
                        .collect(Collectors.toMap(FunctionParamDTO::getIdentifier, FunctionParamDTO::getContent));
                // Only supplied parameters are checked: an unknown key fails, while declared
                // parameters that are left out pass.
                for (Map.Entry<String, Object> entry : inputParams.entrySet()) {
                    IDataType iDataType = iDataTypeMap.get(entry.getKey());
                    if (iDataType == null) {
                        throw new IoTPException(ErrorCode.DEVICE_SERVICE_VALUE_VALID_FAIL, new Object[]{"参数标识符不存在"});
                    }
                    CheckResponse result = iDataType.validate(entry.getValue());
                    if (result.isFail()) {
                        String error = result.getError();
                        throw new IoTPException(ErrorCode.DEVICE_SERVICE_VALUE_VALID_FAIL, new Object[]{StringUtils.isNotBlank(error) ? ":" + error : error});
                    }
                }
            } catch (IoTPException ioTPException) {
                throw ioTPException;
            } catch (Exception e) {
                log.error("设备服务校验失败", e);
                throw new IoTPException(ErrorCode.DEVICE_SERVICE_VALUE_VALID_FAIL);
            }
        }
        return dto;
    }

    /**
     * The device, service and inputs are validated before the SERVICE config row is looked up; a
     * missing row returns DEVICE_SERVICE_NOT_FOUND. On success the outputs are read back from the
     * same InvokeServiceDto after accessService returns.
     */
    @Override
    public RespDTO<DeviceControlRespDTO> serviceInvoke(DeviceServiceReqDTO service) throws InterruptedException {
        Device device = checkDevice(service.getDevId());

        productManager.checkAndGetItem(device.getProductKey(), ItemTypeEnum.SERVICE, service.getIdentifier());

        // 物模型参数校验失败视为失败
        this.checkValue(device.getProductKey(), ItemTypeEnum.SERVICE, service.getIdentifier(), null, service.getInputParams());

        DeviceItemConfig item = deviceItemConfigService.getOne(Wrappers.<DeviceItemConfig>lambdaQuery()
                .eq(DeviceItemConfig::getDevId, device.getDevId())
                .eq(DeviceItemConfig::getIdentifier, service.getIdentifier())
                .eq(DeviceItemConfig::getType, ItemTypeEnum.SERVICE));
        if (item == null) {
            return RespDTO.onFail(ErrorCode.DEVICE_SERVICE_NOT_FOUND);
        }

        InvokeServiceDto invokeDto = new InvokeServiceDto();
        invokeDto.setId(item.getId());
        invokeDto.setInputs(service.getInputParams());
        boolean success = gatewayManager.accessService(invokeDto);
        DeviceControlRespDTO res = new DeviceControlRespDTO();

        if (success) {
            res.setOutputParams(invokeDto.getOutputs());
            return RespDTO.onSuc(res);
        }
        return RespDTO.onFail(ErrorCode.SERVICE_INVOKE_FAIL);
    }

    /**
     * Unlike deviceService.checkAndGetById, this uses only the cache: the device must be in the
     * device map and have a status entry whose status is not 0.
     */
    private Device checkDevice(String devId) {
        Device device = cacheCenter.getDeviceMap().get(devId);
        if (device == null) {
            throw new IoTPException(ErrorCode.DEVICE_NOT_FOUND);
        }
        DeviceStatusVO status = cacheCenter.getDeviceStatusMap().get(devId);
        if (status == null || status.getStatus() == 0) {
            throw new IoTPException(ErrorCode.DEVICE_NOT_ONLINE);
        }
        return device;
    }

    public DeviceItemManagerImpl(final DeviceService deviceService, final GatewayDriverInstanceService driverInstanceService, final DeviceItemConfigService itemConfigService, final DriverManager driverManager, final ProductManager productManager, final CacheCenter cacheCenter, final DeviceItemConfigService deviceItemConfigService, final GatewayManager gatewayManager) {
        this.deviceService = deviceService;
        this.driverInstanceService = driverInstanceService;
        this.itemConfigService = itemConfigService;
        this.driverManager = driverManager;
        this.productManager = productManager;
        this.cacheCenter = cacheCenter;
        this.deviceItemConfigService = deviceItemConfigService;
        this.gatewayManager = gatewayManager;
    }

    /**
     * Reads only cached attributes, and ids without cached values are skipped, so the list may be
     * shorter than the input while keeping input order. For [d1, d2] where only d2 has values, the
     * result holds one entry for d2. A null or empty array gives an empty list.
     */
    @Override
    public List<DeviceAttributeVO> batchAttributeValue(String[] devIds) {
        Map<String, Map<String, DeviceAttributeDTO>> deviceAttributes = cacheCenter.getDeviceAttributes();

        List<DeviceAttributeVO> deviceAttributeVOList = new ArrayList<>();

        if (ArrayUtils.isNotEmpty(devIds)) {
            Arrays.asList(devIds).forEach(s -> {
                Map<String, DeviceAttributeDTO> deviceAttributeDTOMap = deviceAttributes.get(s);
                if (deviceAttributeDTOMap != null) {
                    DeviceAttributeVO deviceAttributeVO = new DeviceAttributeVO();
                    deviceAttributeVO.setDevId(s);
                    deviceAttributeVO.setDeviceAttributes(new ArrayList<>(deviceAttributeDTOMap.values()));

                    deviceAttributeVOList.add(deviceAttributeVO);
                }
            });
        }

        return deviceAttributeVOList;
    }
}
