/*
 * Device CRUD and querying on top of MyBatis-Plus. It gives per-product counts, parent/child
 * unlinking, and uniqueness checks for id and name on create and update. It also builds a paged
 * search: getLambdaQuery turns a DeviceQueryPageDTO into conditions, and page adds a JSON list of
 * specific-model id sets (optionally expanded through SpecificModelService), sorts by dev_id
 * descending and delegates to a custom mapper query. getFullDeviceByDevId joins a device with its
 * detail, its status and its product model's TSL.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceDetail;
import com.jalrivia.os.core.entity.DeviceModel;
import com.jalrivia.os.core.entity.DeviceStatus;
import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.mapper.DeviceMapper;
import com.jalrivia.os.core.mapper.ProductGroupMapper;
import com.jalrivia.os.core.model.dto.DeviceFullDTO;
import com.jalrivia.os.core.model.dto.DeviceQueryPageDTO;
import com.jalrivia.os.core.service.DeviceDetailService;
import com.jalrivia.os.core.service.DeviceModelService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.DeviceStatusService;
import com.jalrivia.os.core.service.ProductService;
import com.jalrivia.os.core.service.SpecificModelService;
import com.jalrivia.os.core.util.ApplicationUtils;
import com.jalrivia.os.driver.core.dto.TslDetailDTO;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Description: 设备实例
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class DeviceServiceImpl extends ServiceImpl<DeviceMapper, Device> implements DeviceService {
    /**
     * Used only to build the Jackson JavaType for List<Set<String>> when parsing the
     * specific-model JSON in page.
     */
    private final ObjectMapper objectMapper;
    /**
     * Resolves a product group name into product keys for the search filter.
     */
    private final ProductGroupMapper productGroupMapper;
    private final DeviceStatusService deviceStatusService;
    private final DeviceDetailService deviceDetailService;
    /**
     * Not final, so Lombok leaves it out of the constructor and Spring injects it into the field
     * after construction.
     */
    @Autowired
    private SpecificModelService specificModelService;

    @Override
    public int countByProductKey(String productKey) {
        return this.count(Wrappers.<Device>lambdaQuery()
                .eq(Device::getProductKey, productKey));
    }

    @Override
    public Map<String, Integer> countMapByProductKeys(Set<String> productKeys) {
        // Returning early avoids issuing an IN clause with no values.
        if (productKeys.isEmpty()) {
            return new HashMap<>();
        }
        QueryWrapper<Device> wrapper = Wrappers.query();
        // The raw column name and the alias "count" are the keys read back from each result map
        // below.
        wrapper.select("product_key", "COUNT(1) AS count");
        wrapper.lambda()
                .in(Device::getProductKey, productKeys)
                .groupBy(Device::getProductKey);
        List<Map<String, Object>> maps = this.listMaps(wrapper);
        Map<String, Integer> result = new HashMap<>();
        maps.forEach(map -> {
            String pk = String.valueOf(map.get("product_key"));
            // Goes through String.valueOf so it works with whatever numeric type the driver
            // returns for COUNT. Product keys that have no devices are absent from the map; they
            // are not mapped to zero. Example: keys {A,B}, where A has 3 devices, give {A=3}.
            Integer count = Integer.valueOf(String.valueOf(map.get("count")));
            result.put(pk, count);
        });
        return result;
    }

    @Override
    public List<Device> getAllDevice(Long projectId) {
        // The wrapper has no conditions, so list returns every device row.
        LambdaQueryWrapper<Device> wrapper = Wrappers.lambdaQuery();
        return this.list(wrapper);
    }

    @Override
    public Set<String> getAllUsedProductKeys() {
        QueryWrapper<Device> wrapper = Wrappers.query();
        // listObjs keeps the first selected column, so each value is one distinct product key,
        // cast to String.
        wrapper.select("DISTINCT product_key");
        return new HashSet<>(this.listObjs(wrapper, o -> (String) o));
    }

    @Override
    public Device checkAndGetById(String devId) {
        Device device = getById(devId);
        if (device == null) {
            throw new IoTPException(ErrorCode.DEVICE_NOT_FOUND);
        }
        return device;
    }

    @Override
    public IPage<DeviceFullDTO> page(Page<Device> toPage, DeviceQueryPageDTO device, String specificModelIdsJson, Boolean recurseSpecificModel) {
        // Stays null when no JSON is given, which the mapper receives as "no specific-model
        // filter".
        List<Set<String>> specificModelIds = null;
        if (StringUtils.isNotBlank(specificModelIdsJson)) {
            try {
                // The expected shape is a list of string sets, for example [["a","b"],["c"]]. Any
                // runtime failure while parsing becomes RECURSE_SPECIFIC_MODEL_PARAM_ERROR.
                JavaType inner = objectMapper.getTypeFactory().constructParametricType(HashSet.class, String.class);
                JavaType javaType = objectMapper.getTypeFactory().constructParametricType(ArrayList.class, inner);
                specificModelIds = JsonMapper.fromJson(specificModelIdsJson, javaType);
            } catch (RuntimeException e) {
                throw new IoTPException(ErrorCode.RECURSE_SPECIFIC_MODEL_PARAM_ERROR);
            }
            // A null flag counts as true, so recursion happens unless the caller passes false.
            // recurseAppend is called for its effect on the list that is then handed to the
            // mapper.
            if (recurseSpecificModel == null || recurseSpecificModel) {
                specificModelService.recurseAppend(specificModelIds);
            }
        }
        LambdaQueryWrapper<Device> query = this.getLambdaQuery(device);
        // Adds dev_id descending to the caller's page before the query runs; this mutates the Page
        // object that was passed in.
        toPage.addOrder(OrderItem.desc("dev_id"));
        // The online flag and the specific-model sets go to the mapper as separate arguments
        // instead of being part of the wrapper.
        return baseMapper.page(toPage, query, device.getOnline(), specificModelIds);
    }

    @Override
    public void disengageSubDeviceByParentId(String devId) {
        // Blank ids are ignored, so no query is made for them.
        if (StringUtils.isBlank(devId)) {
            return;
        }
        List<Device> subDevices = this.getByParentId(devId);
        // Clears parentId on the loaded children in memory; the batch update writes them back by
        // id and is skipped when there are none.
        subDevices.forEach(e -> e.setParentId(null));
        if (!CollectionUtils.isEmpty(subDevices)) {
            this.updateBatchById(subDevices);
        }
    }

    @Override
    public void evictSubDeviceByParentIds(List<String> devIds) {
        // Returns early on a null or empty list, so no IN () clause is ever built.
        if (CollectionUtils.isEmpty(devIds)) {
            return;
        }
        // Uses a single UPDATE statement that explicitly sets parent_id to NULL for every child of
        // any listed parent.
        LambdaUpdateWrapper<Device> wrapper = Wrappers.<Device>lambdaUpdate()
                .in(Device::getParentId, devIds)
                .set(Device::getParentId, null);
        this.update(wrapper);
    }

    @Override
    public void checkExist(Device device, boolean isUpdate) {
        // The dev id must be unused only on create; on update this lookup has no effect.
        Device one = this.getById(device.getDevId());
        if (!isUpdate && one != null) {
            throw new IoTPException(ErrorCode.DEV_ID_EXISTED);
        }

        // Matches the device name exactly. getOne throws if several devices already share it.
        Device oneByName = this.getOne(Wrappers.<Device>lambdaQuery()
                .eq(Device::getDevName, device.getDevName()));
        if (!isUpdate && oneByName != null) {
            throw new IoTPException(ErrorCode.DEV_NAME_EXISTED);
        }
        // On update, a name conflict is raised only when the name belongs to a different dev id.
        if (isUpdate && (oneByName != null && !oneByName.getDevId().equals(device.getDevId()))) {
            throw new IoTPException(ErrorCode.DEV_NAME_EXISTED);
        }
    }


    @Override
    public List<Device> getByParentId(String deviceId) {
        return baseMapper.selectList(Wrappers.<Device>lambdaQuery()
                .eq(Device::getParentId, deviceId));
    }

    private LambdaQueryWrapper<Device> getLambdaQuery(DeviceQueryPageDTO device) {
        LambdaQueryWrapper<Device> query = Wrappers.lambdaQuery();
        if (device != null) {
            // Each condition is added only when its flag is true, so blank strings and null flags
            // leave that filter out. isNoneBlank with one argument behaves like isNotBlank.
            query.eq(StringUtils.isNoneBlank(device.getGroupId()), Device::getGroupId, device.getGroupId());
            query.eq(StringUtils.isNotBlank(device.getDevId()), Device::getDevId, device.getDevId());
            query.like(StringUtils.isNotBlank(device.getDevName()), Device::getDevName, device.getDevName());
            query.eq(StringUtils.isNotBlank(device.getProductKey()), Device::getProductKey, device.getProductKey());
            query.like(StringUtils.isNotBlank(device.getSecret()), Device::getSecret, device.getSecret());
            // An explicit parentId takes priority; parentIdIsNull is used only when parentId is
            // null.
            if (device.getParentId() != null) {
                query.eq(Device::getParentId, device.getParentId());
            } else if (Boolean.TRUE.equals(device.getParentIdIsNull())) {
                query.isNull(Device::getParentId);
            }
            query.like(StringUtils.isNotBlank(device.getExtra()), Device::getExtra, device.getExtra());
            query.eq(device.getActive() != null, Device::getActive, device.getActive());
            query.eq(device.getEnable() != null, Device::getEnable, device.getEnable());
            if (StringUtils.isNotBlank(device.getProductGroupName())) {
                List<String> productKeyList = productGroupMapper.listProductKeyByProductGroupName(device.getProductGroupName());
                // A group with no products gives "product_key IS NULL" rather than dropping the
                // filter, so the search does not widen to all products.
                if (CollectionUtils.isEmpty(productKeyList)) {
                    query.isNull(Device::getProductKey);
                } else {
                    query.in(Device::getProductKey, productKeyList);
                }
            }
        }
        return query;
    }


    @Override
    public DeviceFullDTO getFullDeviceByDevId(String devId) {
        // The device must exist. Detail and status are plain getById calls, so either may be null
        // in the result.
        Device device = checkAndGetById(devId);
        DeviceDetail deviceDetail = deviceDetailService.getById(devId);
        DeviceStatus deviceStatus = deviceStatusService.getById(devId);
        DeviceFullDTO result = new DeviceFullDTO(device, deviceDetail, deviceStatus);
        // The product must exist, or getAndCheckByProductKey fails. Both services are fetched from
        // the application context at call time.
        Product product = ApplicationUtils.getBean(ProductService.class).getAndCheckByProductKey(device.getProductKey());
        // A product without a model name leaves the TSL unset. If the name is set, the model must
        // exist under this product key. The TSL is taken directly, without the profile that
        // generateTsl would add.
        if (StringUtils.isNotBlank(product.getModelName())) {
            DeviceModel deviceModel = ApplicationUtils.getBean(DeviceModelService.class)
                    .checkAndGetByModelName(product.getProductKey(), product.getModelName());
            TslDetailDTO tsl = deviceModel.getTsl();
            result.setTsl(tsl);
        }
        return result;
    }

    @Override
    public Set<String> getDevIdsByProductKey(String productKey) {
        // Selects only the dev_id column and collects the ids into a set; the set is empty when
        // the product has no devices.
        return this.list(Wrappers.<Device>lambdaQuery()
                .eq(Device::getProductKey, productKey)
                .select(Device::getDevId))
                .stream()
                .map(Device::getDevId)
                .collect(Collectors.toSet());
    }
}
