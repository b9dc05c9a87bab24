/*
 * Creates, updates and deletes custom event definitions through CustomEventService, and keeps
 * CacheCenter in step after each successful write. Create and update first run validateUnique,
 * which rejects a name held by a different record and requires attribute rules or user parameters
 * depending on the item type. Deletion is refused while any event-type linkage refers to one of
 * the ids. All work runs in one transaction that rolls back on any Throwable.
 */
package com.jalrivia.os.gateway.manager.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.core.entity.Linkage;
import com.jalrivia.os.core.entity.json.AttributeRule;
import com.jalrivia.os.core.entity.json.BaseRule;
import com.jalrivia.os.core.entity.json.EventContent;
import com.jalrivia.os.core.entity.json.EventContentList;
import com.jalrivia.os.core.entity.json.EventRule;
import com.jalrivia.os.core.enums.EventInformTypeEnum;
import com.jalrivia.os.core.enums.LinkageTypeEnum;
import com.jalrivia.os.core.service.CustomEventService;
import com.jalrivia.os.core.service.LinkageService;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.manager.CustomEventManager;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindException;

/**
 * 自定义事件管理
 */
@Component
@Transactional(rollbackFor = Throwable.class)
public class CustomEventManagerImpl implements CustomEventManager {

    private static final Logger log = LoggerFactory.getLogger(CustomEventManagerImpl.class);

    @Autowired
    private CustomEventService customEventService;

    @Autowired
    private LinkageService linkageService;

    @Autowired
    private CacheCenter cacheCenter;

    /**
     * A name match on the same id passes, so an update may keep its own name; for item types other
     * than ATTRIBUTE and EVENT only the name is checked.
     */
    private void validateUnique(CustomEvent customEvent){

        customEventService.getByName(customEvent.getEventName())
                .ifPresent(obj -> {
                    if (!Objects.equals(obj.getId(), customEvent.getId())) {
                        throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
                    }
                });

        if (ItemTypeEnum.ATTRIBUTE == customEvent.getItemType()){
            //自定义事件类型为属性上报时，属性规则列表不能为空
            EventRule ruleContent = customEvent.getRuleContent();
            List<AttributeRule> attributeRules = ruleContent.getAttributeRules();
            if (CollectionUtils.isEmpty(attributeRules)) {
                throw new IoTPException(ErrorCode.CUSTOMEVENT_ATTRIBUTERULES_NULL);
            }
        }else if (ItemTypeEnum.EVENT == customEvent.getItemType()) {
            //自定义事件类型为事件上报时，用户参数列表不能为空
            EventRule ruleContent = customEvent.getRuleContent();
            List<BaseRule> params = ruleContent.getParams();
            if (CollectionUtils.isEmpty(params)) {
                throw new IoTPException(ErrorCode.CUSTOMEVENT_PARAMS_NULL);
            }
        }
    }

    /**
     * Linkage references and the existence of every id are checked before anything is removed, so
     * a rejected request deletes nothing. Ids are compared by count: a duplicate id such as ["a",
     * "a"] loads one row against two ids and fails with CANNOT_FOUND_BY_KEY.
     */
    @Override
    public boolean deletes(String[] ids) {
        List<String> idList = Arrays.asList(ids);

        // 判断自定义事件是否被联动规则关联
        checkLinkageLink(idList);

        List<CustomEvent> customEvents = customEventService.listByIds(idList);
        if (customEvents.size() != idList.size()) {
            throw new IoTPException(ErrorCode.CANNOT_FOUND_BY_KEY);
        }
        if (!customEvents.isEmpty()) {
            customEvents.forEach(e -> {
                // Each row is removed first, then its cache entry, which is keyed by the id and
                // the item type stored on the loaded event.
                customEventService.removeById(e.getId());
                // 删除缓存
                cacheCenter.removeCustomEvent(e.getId(), e.getItemType());
            });
        }

        return true;
    }

    /**
     * Loads every linkage but scans only EVENT linkages; a single CUSTOM_EVENT entry whose event
     * id is in idList aborts the whole deletion, even when the other ids are unreferenced.
     */
    @SuppressWarnings("all")
    private void checkLinkageLink(List<String> idList) {
        List<Linkage> list = linkageService.list(Wrappers.lambdaQuery(Linkage.class));
        List<EventContentList> collect = list.stream().filter(e -> LinkageTypeEnum.EVENT == e.getLinkageType())
                .map(Linkage::getEventContent).collect(Collectors.toList());
        for (EventContentList eventContentList : collect) {
            for (EventContent eventContent : eventContentList) {
                if (EventInformTypeEnum.CUSTOM_EVENT == eventContent.getEventInformType()
                        && idList.contains(eventContent.getEventId())) {
                    throw new IoTPException(ErrorCode.LINKAGE_LINK_CUSTOMEVENT);
                }
            }
        }
    }

    /**
     * The stored record is read first to fail fast on an unknown id and to supply its previous
     * item type, which the cache sync receives alongside the updated entity. The cache is touched
     * only when updateById reports success.
     */
    @Override
    public CustomEvent update(CustomEvent customEvent) throws BindException {
        CustomEvent oldCustomEvent = customEventService.getById(customEvent.getId());
        if (oldCustomEvent == null) {
            throw  new IoTPException(ErrorCode.CUSTOMEVENT_NOT_EXIST);
        }

        validateUnique(customEvent);
        boolean result = customEventService.updateById(customEvent);
        if (result) {
            // 同步缓存
            cacheCenter.loadUpdateCustomEvent(customEvent, oldCustomEvent.getItemType());
        }
        return customEvent;
    }

    /**
     * The cache is loaded only when save returns true; the argument object itself is returned.
     */
    @Override
    public CustomEvent create(CustomEvent customEvent) throws BindException {
        validateUnique(customEvent);
        boolean result = customEventService.save(customEvent);
        if (result) {
            // 缓存新事件
            cacheCenter.loadMultiSelectCustomEvent(customEvent);
        }
        return customEvent;
    }

}
