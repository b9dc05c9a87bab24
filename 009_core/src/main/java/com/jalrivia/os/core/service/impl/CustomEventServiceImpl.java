/*
 * Custom event service that builds filtered queries, pages them and turns each event into a view
 * object carrying its product name, product group name and device list. page and getListAll both
 * pass their records through convert2VO. convert2VO loads the products once for the whole list,
 * then looks up the group and devices for each event. deleteAll reuses the same query builder to
 * pick the ids it removes.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.os.core.dto.CustomEventVO;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.entity.ProductGroup;
import com.jalrivia.os.core.mapper.CustomEventMapper;
import com.jalrivia.os.core.service.CustomEventService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.ProductGroupService;
import com.jalrivia.os.core.service.ProductService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class CustomEventServiceImpl extends ServiceImpl<CustomEventMapper, CustomEvent> implements CustomEventService {

    /**
     * These services are used only to enrich view objects in convert2VO and getCustomEventVO.
     */
    private final ProductService productService;
    private final ProductGroupService productGroupService;
    private final DeviceService deviceService;

    public CustomEventServiceImpl(ProductService productService, ProductGroupService productGroupService, DeviceService deviceService) {
        this.productService = productService;
        this.productGroupService = productGroupService;
        this.deviceService = deviceService;
    }

    @Override
    public Optional<CustomEvent> getByName(String name) {
        // Matches the name exactly and turns a missing row into an empty Optional. If several
        // events share the name, selectOne fails instead of picking one.
        return Optional.ofNullable(baseMapper.selectOne(Wrappers.<CustomEvent>lambdaQuery().eq(CustomEvent::getEventName, name)));
    }

    @Override
    public IPage<CustomEventVO> page(String name, String fullName, String[] productKeys, String[] eventType, PageRequest page) {
        // The cast relies on page(...) returning the Page built by toPage().
        Page<CustomEvent> customEventPage = (Page<CustomEvent>) this.page(page.toPage(), getQuery(name, fullName, productKeys, eventType));
        List<CustomEvent> records = customEventPage.getRecords();
        List<CustomEventVO> customEventVos = this.convert2VO(records);
        // convert is used only to get a new page with the same total, current and size. The blank
        // view objects it creates are replaced at once by the enriched list, which keeps the
        // record order.
        IPage<CustomEventVO> eventVOIPage = customEventPage.convert(customEvent -> new CustomEventVO());
        eventVOIPage.setRecords(customEventVos);
        return eventVOIPage;
    }

    @Override
    public LambdaQueryWrapper<CustomEvent> getQuery(String name, String fullName, String[] productKeys, String[] eventType) {
        // Each condition is added only when its argument is non-blank or non-empty, so all-null
        // arguments give every event, newest first. name is a substring match and fullName an
        // exact match on the same column, and both apply when both are given. For example, name
        // "door" alone gives a LIKE match on "door".
        return Wrappers.lambdaQuery(CustomEvent.class)
                .like(StringUtils.isNotBlank(name), CustomEvent::getEventName, name)
                .eq(StringUtils.isNotBlank(fullName), CustomEvent::getEventName, fullName)
                .in(ArrayUtils.isNotEmpty(productKeys), CustomEvent::getProductKey, productKeys)
                .in(ArrayUtils.isNotEmpty(eventType), CustomEvent::getEventType, eventType)
                .orderByDesc(CustomEvent::getCreatedAt);
    }

    @Override
    public List<CustomEventVO> convert2VO(List<CustomEvent> records) {
        // The product keys are passed to listByIds, so they are looked up as the products' ids.
        List<String> pks = records.stream().map(CustomEvent::getProductKey).collect(Collectors.toList());
        Map<String, Product> productKeyMap = new HashMap<>();
        // With no records the product query is skipped and the map stays empty.
        if (CollectionUtils.isNotEmpty(pks)) {
            productKeyMap = productService.listByIds(pks).stream()
                    .collect(Collectors.toMap(Product::getProductKey, product -> product));
        }
        // The lambda needs an effectively final reference because productKeyMap may be reassigned
        // above.
        Map<String, Product> finalProductKeyMap = productKeyMap;
        return records.stream().map(customEvent -> getCustomEventVO(finalProductKeyMap, customEvent)).collect(Collectors.toList());
    }

    private CustomEventVO getCustomEventVO(Map<String, Product> productKeyMap, CustomEvent customEvent) {
        CustomEventVO customEventVO = BeanMapper.map(customEvent, CustomEventVO.class);
        // An event whose product key has no entry in the map gets no product name and no group
        // name.
        Product product = productKeyMap.get(customEvent.getProductKey());
        if (product != null) {
            // 填充 产品名称
            customEventVO.setProductName(product.getProductName());
            // 填充 产品组 名称
            ProductGroup productGroup = productGroupService.getById(product.getGroupId());
            if (productGroup != null) {
                customEventVO.setGroupName(productGroup.getGroupName());
            }
        }
        // The device ids are stored as one comma-separated string, so "d1,d2" becomes IN (d1, d2).
        // Splitting is on commas only, so spaces stay in the ids. A null or empty string leaves
        // the device list unset.
        String deviceIds = customEvent.getDevIds();
        if (StringUtils.isNotEmpty(deviceIds)) {
            List<Device> devices = deviceService
                    .list(Wrappers.lambdaQuery(Device.class)
                            .in(Device::getDevId, Arrays.asList(deviceIds.split(","))));
            customEventVO.setDeviceList(devices);
        }
        return customEventVO;
    }

    @Override
    public List<CustomEventVO> getListAll() {
        // Loads every event with no filter or paging, then enriches them all.
        List<CustomEvent> list = this.list();
        return this.convert2VO(list);
    }

    @Override
    public boolean deleteAll(String name, String[] productKeys, String[] eventType) {
        // fullName is passed as null, so only the name, product key and type filters apply. If all
        // of them are empty, every event is selected.
        LambdaQueryWrapper<CustomEvent> query = this.getQuery(name, null, productKeys, eventType);
        List<String> eventIdSet = this.list(query).stream().map(CustomEvent::getId).collect(Collectors.toList());
        // When nothing matches, this returns true without issuing a delete.
        if (CollectionUtils.isEmpty(eventIdSet)) {
            return true;
        }
        return this.removeByIds(eventIdSet);
    }
}
