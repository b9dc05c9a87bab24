/*
 * Handles a batch of device uplink reports. It first writes the reported attributes or events into
 * shared in-memory caches held by CacheCenter, and drops the batch when a report is older than
 * what is cached. Otherwise it groups the reports by device and runs the alarm checks, then
 * linkage. Alarm checks take each device's CustomEvent rules, keyed by identifier, from the cache
 * and pass them to AlarmResolve. They share a per-thread event-content buffer with LinkageResolve,
 * creating it in this thread if it does not exist yet.
 */
package com.jalrivia.os.gateway.re.resolve;

import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.dmc.model.dto.DeviceAttributeDTO;
import com.jalrivia.os.dmc.model.dto.EventContentLogDTO;
import com.jalrivia.os.dmc.model.vo.EventParamValueVO;
import com.jalrivia.os.gateway.dto.DevUpDTO;
import com.jalrivia.os.gateway.dto.SingleDevDTO;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import static com.jalrivia.os.gateway.re.resolve.LinkageResolve.EVENT_CONTENT_THREAD_LOCAL;

/**
 * 设备、事件、告警、联动处理
 *
 */
@Component
@Data
@AllArgsConstructor
@Slf4j
public class DeviceDataHandler {
    private static final int BATCH_UPDATE_RECORDS = 10000;

    private final CacheCenter cacheCenter;

    private final AlarmResolve alarmResolve;

    private final LinkageResolve linkageResolve;



    private static String DEVICE_LAST_COMMUNICATION = "DEVICE_LAST_COMMUNICATION";

    /**
     * Dispatches on the operation. The batch is cached first and goes on to alarm and linkage only
     * when the save step reports no stale data. Any other operation is logged and dropped.
     */
    public void deal(DevUpDTO devUpDTO) {

        List<SingleDevDTO> list = devUpDTO.getData();

        switch (devUpDTO.getOperate()) {
            case ATTR_UP:
                // A true result means a report older than the cache was found. The whole batch
                // then stops here without alarms or linkage, though entries handled before that
                // point are already in the cache.
                if (saveAttributes(list)) {
                    return;
                }
                receiveAttrs(list);
                break;
            case EVENT_UP:
                if (saveEvents(list)) {
                    return;
                }
                receiveEvents(list);
                break;
            default:
                log.error("未知Operate: {}", devUpDTO.getOperate().name());
                return;
        }

    }


    /**
     * Reports without a device id are dropped and the rest are grouped by id, so each device's
     * rules are looked up once. Alarms run before linkage over the same grouping.
     */
    private void receiveEvents(List<SingleDevDTO> eventList) {
        Map<String, List<SingleDevDTO>> collect =  eventList.stream().filter(v -> v.getDevId() != null).collect(Collectors.groupingBy(SingleDevDTO::getDevId));
        // 1. 告警
        dealEventAlarm(collect);
        // 2. 联动
        linkageResolve.dealLinkage(collect);
    }

    private void receiveAttrs(List<SingleDevDTO> attrsList) {
        Map<String, List<SingleDevDTO>> collect =  attrsList.stream().filter(v -> v.getDevId() != null).collect(Collectors.groupingBy(SingleDevDTO::getDevId));
        // 1. 告警推送
        dealAttributeAlarm(collect);
        // 2. 联动
        linkageResolve.dealLinkage(collect);
    }

    private void dealAttributeAlarm(Map<String, List<SingleDevDTO>> dataMap) {
        // Creates the per-thread buffer on first use in this thread; it is reused by later calls
        // and is not removed here.
        if (EVENT_CONTENT_THREAD_LOCAL.get() == null) {
            EventContentLogDTO eventContentLogDTO = new EventContentLogDTO();
            eventContentLogDTO.setLEventContent(new StringBuilder());
            eventContentLogDTO.setCEventContent(new StringBuilder());
            EVENT_CONTENT_THREAD_LOCAL.set(eventContentLogDTO);
        }
        Map<String, Map<String, List<CustomEvent>>> attributeAlarmMap = cacheCenter.getAttributeAlarmMap();
        dataMap.forEach((devId, itemDTOs) -> {
            // Devices with no attribute alarm configured are skipped entirely.
            Map<String, List<CustomEvent>> itemId2AttrAlarmMap = attributeAlarmMap.get(devId);
            if (itemId2AttrAlarmMap == null) {
                return;
            }
            for (SingleDevDTO singleDevDTO : itemDTOs) {
                // Each reported attribute key is matched against the alarm rules stored under the
                // same identifier.
                for (Map.Entry<String, Object> entry : singleDevDTO.getParams().entrySet()) {
                    String itemId = entry.getKey();
                    List<CustomEvent> customEvents = itemId2AttrAlarmMap.get(itemId);
                    if (customEvents == null) {
                        continue;
                    }
                    for (CustomEvent customEvent : customEvents) {
                        // Clears the C content before every rule so text left by the previous rule
                        // check does not carry into the next one.
                        EVENT_CONTENT_THREAD_LOCAL.get().getCEventContent().setLength(0);
                        // The rule outcome is passed on to checkDelayTime together with the same
                        // event and device.
                        Boolean result = alarmResolve.checkRule(customEvent, devId);
                        alarmResolve.checkDelayTime(customEvent, devId, result);
                    }
                }
            }
        });
    }

    /**
     * Merges each report into the per-device attribute cache and copies the value it replaces into
     * the last-value cache as a string. Returns true at the first attribute whose cached time is
     * newer than the report's. For example, cached 1000 and report 900 gives true, while report
     * 1000 overwrites, since the comparison is strict.
     */
    private boolean saveAttributes(List<SingleDevDTO> singleDevDTOS) {
        Map<String, Map<String, DeviceAttributeDTO>> deviceAttributes = cacheCenter.getDeviceAttributes();
        Map<String, Map<String, String>> lastDeviceAttributes = cacheCenter.getLastDeviceAttributes();

        for (SingleDevDTO singleDevDTO : singleDevDTOS) {
            // Blank ids are skipped here, while receiveAttrs only drops null ids.
            if (StringUtils.isBlank(singleDevDTO.getDevId())) {
                continue;
            }
            Map<String, Object> params = singleDevDTO.getParams();
            // The per-device maps are ConcurrentHashMaps created on a device's first report and
            // sized from that report.
            Map<String, DeviceAttributeDTO> attributeMap = deviceAttributes.computeIfAbsent(singleDevDTO.getDevId(), i -> new ConcurrentHashMap<>(params.size()));
            Map<String, String> lastAttributeMap = lastDeviceAttributes.computeIfAbsent(singleDevDTO.getDevId(), i -> new ConcurrentHashMap<>(attributeMap.size()));
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String attrIdentifier = entry.getKey();
                // fixme 在多线程情况下还是有可能存在上报的时间戳存在混乱的情况
                DeviceAttributeDTO value = attributeMap.get(attrIdentifier);
                // A cached entry with no time never counts as newer.
                if (value != null && value.getLastUpdateTime() != null && value.getLastUpdateTime() > singleDevDTO.getTime()) {
                    log.info("收到历史属性,时间:{}, 当前时间:{}", singleDevDTO.getTime(), value.getLastUpdateTime());
                    return true;
                }
                DeviceAttributeDTO oldValue = attributeMap.put(attrIdentifier, new DeviceAttributeDTO(entry.getValue(), singleDevDTO.getTime(), singleDevDTO.getDevId(), attrIdentifier));
                // Only a previous non-null value is recorded, so the first report for an attribute
                // leaves the last-value cache untouched.
                if(Objects.nonNull(oldValue) && null != oldValue.getParam()) {
                	lastAttributeMap.put(attrIdentifier, String.valueOf(oldValue.getParam()));
                }
            }
        }
        return false;
    }

    /**
     * Keeps one EventParamValueVO per device and event identifier, merges the reported params into
     * it as strings and stamps it with the report time. Like saveAttributes, it returns true at
     * the first report older than the stored time.
     */
    private boolean saveEvents(List<SingleDevDTO> singleDevDTOS) {
        Map<String, Map<String, EventParamValueVO>> deviceEvents = cacheCenter.getDeviceEvents();
        for (SingleDevDTO singleDevDTO : singleDevDTOS) {
            String devId = singleDevDTO.getDevId();
            Map<String, Object> value = singleDevDTO.getParams();
            // Reports with no params are neither cached nor checked for staleness.
            if (MapUtils.isNotEmpty(value)) {
                Map<String, EventParamValueVO> eventMap = deviceEvents.computeIfAbsent(devId, k -> new ConcurrentHashMap<>(value.size()));
                EventParamValueVO eventParamValue = eventMap.computeIfAbsent(singleDevDTO.getIdentifier(), k -> new EventParamValueVO());
                // A newly created holder has a null time, so it always passes this check.
                if (eventParamValue.getTime() != null && eventParamValue.getTime() > singleDevDTO.getTime()) {
                    log.info("收到历史事件,时间:{}, 当前时间:{}", singleDevDTO.getTime(), eventParamValue.getTime());
                    return true;
                }
                value.forEach((k, v) -> {
                    eventParamValue.put(k, String.valueOf(v));
                });
                // The time is set after the params are merged, so the next staleness check
                // compares against this report.
                eventParamValue.setTime(singleDevDTO.getTime());
            }
        }
        return false;
    }

    /**
     * Mirrors dealAttributeAlarm but matches rules by the report's event identifier rather than by
     * each param key. It calls checkEventRule and has no delay-time step.
     */
    private void dealEventAlarm(Map<String, List<SingleDevDTO>> dataMap) {
        if (EVENT_CONTENT_THREAD_LOCAL.get() == null) {
            EventContentLogDTO eventContentLogDTO = new EventContentLogDTO();
            eventContentLogDTO.setLEventContent(new StringBuilder());
            eventContentLogDTO.setCEventContent(new StringBuilder());
            EVENT_CONTENT_THREAD_LOCAL.set(eventContentLogDTO);
        }

        Map<String, Map<String, List<CustomEvent>>> eventAlarmMap = cacheCenter.getEventAlarmMap();
        dataMap.forEach((devId, itemDTOs) -> {
            Map<String, List<CustomEvent>> itemId2EventAlarmMap = eventAlarmMap.get(devId);
            if (itemId2EventAlarmMap == null) {
                return;
            }
            for (SingleDevDTO singleDevDTO : itemDTOs) {
                String itemId = singleDevDTO.getIdentifier();
                List<CustomEvent> customEvents = itemId2EventAlarmMap.get(itemId);
                if (customEvents == null) {
                    continue;
                }
                for (CustomEvent alarmEvent : customEvents) {
                    EVENT_CONTENT_THREAD_LOCAL.get().getCEventContent().setLength(0);
                    alarmResolve.checkEventRule(alarmEvent, devId);
                }
            }
        });
    }

}
