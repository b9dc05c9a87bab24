/*
 * Reads and lists linkage records and fills in display names that are not stored on them. A single
 * fetch collects the device ids used by its actions and events, looks them up in one device query
 * and writes each device's name onto the matching entry. The paged listing gathers the
 * custom-event ids referenced by event-type linkages on the page, loads those events in one query
 * and writes their names back. Deletion first checks that every requested id exists, then removes
 * them all. Device and event lookups go through the two services injected by the generated
 * constructor.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.Linkage;
import com.jalrivia.os.core.entity.json.ActionList;
import com.jalrivia.os.core.entity.json.CustomRule;
import com.jalrivia.os.core.entity.json.EventContent;
import com.jalrivia.os.core.entity.json.EventContentList;
import com.jalrivia.os.core.entity.json.StandardContent;
import com.jalrivia.os.core.enums.EventInformTypeEnum;
import com.jalrivia.os.core.enums.LinkageTypeEnum;
import com.jalrivia.os.core.mapper.LinkageMapper;
import com.jalrivia.os.core.service.CustomEventService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.LinkageService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 联动信息 服务实现类
 * </p>
 *
 */
@Service
@RequiredArgsConstructor
public class LinkageServiceImpl extends ServiceImpl<LinkageMapper, Linkage> implements LinkageService {

    /**
     * Used only to resolve device names when a single linkage is fetched.
     */
    private final DeviceService deviceService;

    /**
     * Used only to resolve custom event names for the paged listing.
     */
    private final CustomEventService customEventService;

    @Override
    public Optional<Linkage> getByName(String name) {
        // Matches the name exactly; it returns empty when no row matches and expects at most one
        // row to match.
        return Optional.ofNullable(baseMapper.selectOne(Wrappers.lambdaQuery(Linkage.class)
                .eq(Linkage::getLinkageName, name)));
    }

    @Override
    public Linkage getByLinkageById(String id) {
        // A missing id becomes a CANNOT_FOUND_BY_KEY error, so callers never receive null.
        Linkage linkage = this.getById(id);
        if (linkage == null) {
            throw new IoTPException(ErrorCode.CANNOT_FOUND_BY_KEY);
        }
        ActionList actionContent = linkage.getActionContent();
        // The ids go into a set so that a device used by several actions and events is looked up
        // only once.
        Set<String> deviceIdSet = actionContent.stream().map(StandardContent::getDevId).collect(Collectors.toSet());
        List<EventContent> eventContents = linkage.getEventContent();
        // Event content may be null or empty, so its device ids are added only when entries exist.
        if (CollectionUtils.isNotEmpty(eventContents)) {
            deviceIdSet.addAll(eventContents.stream().map(CustomRule::getDevId).collect(Collectors.toSet()));
        }
        // One IN query maps devId to devName for every collected id. For example, actions on
        // devices A and B plus an event on A give the set {A, B}, and each entry receives the name
        // for its own id. An id with no device row gets a null name.
        if (CollectionUtils.isNotEmpty(deviceIdSet)) {
            Map<String, String> collect = deviceService.list(Wrappers.lambdaQuery(Device.class)
                    .in(Device::getDevId, deviceIdSet)).stream()
                    .collect(Collectors.toMap(Device::getDevId, Device::getDevName));
            // The names are set on the returned linkage object only; nothing is written back to
            // the database.
            actionContent.forEach(action -> action.setDevName(collect.get(action.getDevId())));
            if (CollectionUtils.isNotEmpty(eventContents)) {
                eventContents.forEach(eventContent -> eventContent.setDevName(collect.get(eventContent.getDevId())));
            }
        }
        return linkage;
    }

    @Override
    public IPage<Linkage> page(String name, PageRequest page) {
        // The name filter is a LIKE applied only when the name is not blank, so a blank or null
        // name lists everything. Newest records come first by creation time.
        Page<Linkage> linkagePage = this.page(page.toPage(),
                Wrappers.lambdaQuery(Linkage.class)
                        .like(StringUtils.isNotBlank(name), Linkage::getLinkageName, name)
                        .orderByDesc(Linkage::getCreatedAt));
        List<Linkage> records = linkagePage.getRecords();
        if (CollectionUtils.isNotEmpty(records)) {
            // First pass: collect the ids of custom events referenced by event-type linkages on
            // this page only, so that one batch query resolves all their names.
            Set<String> eventIds = new HashSet<>();
            records.forEach(linkage -> {
                if (LinkageTypeEnum.EVENT == linkage.getLinkageType()) {
                    EventContentList eventContentList = linkage.getEventContent();
                    if (CollectionUtils.isNotEmpty(eventContentList)) {
                        Set<String> eventIdSet = eventContentList.stream().filter(eventContent -> EventInformTypeEnum.CUSTOM_EVENT == eventContent.getEventInformType())
                                .map(EventContent::getEventId).collect(Collectors.toSet());
                        eventIds.addAll(eventIdSet);
                    }
                }
            });
            // The lookup is skipped when no custom events are referenced, so listByIds is never
            // called with an empty id set.
            List<CustomEvent> customEvents = eventIds.isEmpty() ? Collections.emptyList() : customEventService.listByIds(eventIds);
            if (CollectionUtils.isNotEmpty(customEvents)) {
                Map<String, String> customEventMap = customEvents.stream()
                        .collect(Collectors.toMap(CustomEvent::getId, CustomEvent::getEventName, (k1, k2) -> k1));
                // Second pass: apply the same linkage-type and inform-type checks as the first
                // pass, so only the entries whose ids were gathered get a name. An id with no
                // event row gets a null name.
                for (Linkage linkage : records) {
                    if (LinkageTypeEnum.EVENT == linkage.getLinkageType()) {
                        EventContentList eventContentList = linkage.getEventContent();
                        if (CollectionUtils.isNotEmpty(eventContentList)) {
                            eventContentList.forEach(eventContent -> {
                                if (EventInformTypeEnum.CUSTOM_EVENT == eventContent.getEventInformType()) {
                                    eventContent.setEventName(customEventMap.get(eventContent.getEventId()));
                                }
                            });
                        }
                    }
                }
            }
        }
        return linkagePage;
    }

    @Override
    public boolean deletes(String[] ids) {
        List<String> idList = Arrays.asList(ids);
        // Every id must match a stored linkage. For example, ids {a, b} with only a stored return
        // one row, 1 != 2, and the method throws without deleting anything. A repeated id also
        // causes a mismatch, because it returns only one row.
        List<Linkage> linkages = idList.isEmpty() ? Collections.emptyList() : listByIds(idList);
        if (idList.size() != linkages.size()) {
            throw new IoTPException(ErrorCode.CANNOT_FOUND_BY_KEY);
        }
        // An empty id array reaches this point with both lists empty and returns false without
        // touching the database.
        if (!linkages.isEmpty()) {
            return removeByIds(idList);
        }
        return false;
    }
}
