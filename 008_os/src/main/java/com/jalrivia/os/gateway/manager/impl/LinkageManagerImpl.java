/*
 * Validates, stores and caches linkage rules that tie an event condition or a time trigger to a
 * list of device actions. create and update both check name uniqueness and then run checkContent
 * before writing through LinkageService. Each pushes the rule into CacheCenter only when that
 * write returns true. deletes reads the rows before removing them so the cache entries can still
 * be cleared afterwards. checkContent checks conditions and actions against CacheCenter's device
 * and product maps, SmartValidator and DeviceItemManager, and it also changes the linkage: it
 * strips spaces, sorts time actions and fills a default trigger type. Every public method runs in
 * a transaction that rolls back on any Throwable.
 */
package com.jalrivia.os.gateway.manager.impl;

import cn.hutool.core.util.IdUtil;

import com.jalrivia.os.core.dto.DeviceServiceReqDTO;
import com.jalrivia.os.core.entity.Linkage;
import com.jalrivia.os.core.entity.json.Action;
import com.jalrivia.os.core.entity.json.ActionList;
import com.jalrivia.os.core.entity.json.BaseRule;
import com.jalrivia.os.core.entity.json.EventContent;
import com.jalrivia.os.core.enums.ActionTypeEnum;
import com.jalrivia.os.core.enums.BaseValTypeEnum;
import com.jalrivia.os.core.enums.EventInformTypeEnum;
import com.jalrivia.os.core.enums.LinkageTypeEnum;
import com.jalrivia.os.core.enums.LogicConnectionSymbolEnum;
import com.jalrivia.os.core.enums.ScheduleExecuteEnum;
import com.jalrivia.os.core.enums.TriggerTypeEnum;
import com.jalrivia.os.core.service.LinkageService;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.manager.DeviceItemManager;
import com.jalrivia.os.gateway.manager.LinkageManager;
import com.jalrivia.os.gateway.re.resolve.LinkageResolve;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindException;
import org.springframework.validation.SmartValidator;

@Slf4j
@Component
@AllArgsConstructor
@Transactional(rollbackFor = Throwable.class)
public class LinkageManagerImpl implements LinkageManager {

    private final LinkageService linkageService;

    private final SmartValidator smartValidator;

    private final CacheCenter cacheCenter;

    private final DeviceItemManager deviceItemManager;
    private final LinkageResolve linkageResolve;

    /**
     * Accepts a comma-separated list of single digits from 1 to 7 with nothing between them:
     * "1,3,5" matches, while "1, 3", "8" and "1,,2" do not; repeats such as "1,1" also match.
     */
    final String pattern = "^[1-7](,[1-7])*$";

    /**
     * 判断名称的唯一性，逻辑为，如果名称存在，且id不一致，则报错
     */
    private void validateUnique(Linkage linkage) {
        // A row with the same name fails only when its id differs, so an update that keeps its own
        // name passes. create calls this before assigning a new id, so there the comparison uses
        // whatever id the incoming object carries.
        linkageService.getByName(linkage.getLinkageName()).ifPresent(present -> {
            if (!Objects.equals(present.getLinkageId(), linkage.getLinkageId())) {
                throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
            }
        });
    }

    /**
     * 更新联动
     */
    @Override
    public boolean update(Linkage linkage) throws BindException {
        // The stored row is loaded first so CacheCenter can get both the old and the new state; an
        // unknown id fails before any content check.
        Linkage oldLinkage = linkageService.getById(linkage.getLinkageId());
        if (oldLinkage == null) {
            throw new IoTPException(ErrorCode.CANNOT_FOUND_BY_KEY);
        }
        // 判断名称的唯一性
        this.validateUnique(linkage);

        // 判断内容
        this.checkContent(linkage);

        boolean result = linkageService.updateById(linkage);
        if (result) {
            cacheCenter.updateLinkageInfo(oldLinkage, linkage);
        }
        return result;
    }

    /**
     * 创建联动
     */
    @Override
    public Linkage create(Linkage linkage) throws BindException {
        // 判断名称的唯一性
        this.validateUnique(linkage);

        // 判断内容
        this.checkContent(linkage);

        // 初始化
        linkage.setLinkageId(IdUtil.simpleUUID());

        // The id has just come from IdUtil.simpleUUID, a UUID with its hyphens removed.
        boolean result = linkageService.save(linkage);
        if (result) {
            cacheCenter.loadNewLinkageInfo(linkage);
        }

        // The same object is returned with its new id and normalised content even when save
        // reports false.
        return linkage;
    }

    @Override
    public boolean deletes(String[] ids) {
        // The rows are read before deletion because they could not be fetched afterwards for cache
        // cleanup. Ids with no row are simply absent, and the cache is cleared for every row found
        // whatever the delete result.
        List<Linkage> linkages = linkageService.listByIds(Arrays.asList(ids));
        boolean result = linkageService.deletes(ids);
        linkages.forEach(cacheCenter::removeLinkage);
        return result;
    }

    /**
     * 校验联动内容
     */
    private void checkContent(Linkage linkage) throws BindException {
        // Only EVENT linkages have their conditions checked, and only they must carry an action
        // type; other types go straight to the action checks.
        if (LinkageTypeEnum.EVENT == linkage.getLinkageType()) {
            // 条件
            if (linkage.getActionType() == null) {
                throw new IoTPException(ErrorCode.LINKAGE_ACTIONTYPE_NULL);
            }
            List<EventContent> eventContent = linkage.getEventContent();
            if (CollectionUtils.isEmpty(eventContent)) {
                throw new IoTPException(ErrorCode.LINKAGE_EVENTCONTENT_NULL);
            }

            for (EventContent content : eventContent) {
                EventInformTypeEnum eventType = content.getEventInformType();
                if (null == eventType) {
                    throw new IoTPException(ErrorCode.LINKAGE_EVENTCONTENT_EVENTTYPE_NULL);
                }

                // The device must be present in the cached device map, not just referenced by id.
                if (content.getDevId() == null || !cacheCenter.getDeviceMap().containsKey(content.getDevId())) {
                    throw new IoTPException(ErrorCode.DEVICE_NOT_FOUND);
                }

                if (EventInformTypeEnum.DEVICE_EVENT == eventType) {
                    // Bean validation errors are thrown as BindException, not IoTPException, so
                    // the caller gets field-level errors.
                    BeanPropertyBindingResult result = new BeanPropertyBindingResult(content, "content");
                    smartValidator.validate(content, result);
                    if (result.hasErrors()) {
                        throw new BindException(result);
                    }

                    if (!cacheCenter.getProductMap().containsKey(content.getProductKey())) {
                        throw new IoTPException(ErrorCode.PRODUCT_NOT_EXISTED);
                    }

                    // 属性
                    if (ItemTypeEnum.ATTRIBUTE == content.getItemType()) {
                        // An attribute condition needs a value unless its base value type is
                        // LASTTIME, and spaces are stripped, e.g. "25 .5" becomes "25.5". Because
                        // this runs before the null check below, a null base value type with a
                        // blank value fails with LINKAGE_DEVICE_VALUE_NULL.
                        if (BaseValTypeEnum.LASTTIME != content.getBaseValType()) {
                            String value = content.getValue();
                            if (StringUtils.isBlank(value)) {
                                throw new IoTPException(ErrorCode.LINKAGE_DEVICE_VALUE_NULL);
                            }
                            // 替换掉所有空格
                            content.setValue(value.replaceAll(" ", ""));
                        }

                        if (content.getBaseValType() == null) {
                            throw new IoTPException(ErrorCode.LINKAGE_DEVICEEVENT_BASEVALTYPE_NULL);
                        }
                        if (content.getCompareWay() == null) {
                            throw new IoTPException(ErrorCode.LINKAGE_DEVICEEVENT_COMPAREWAY_NULL);
                        }
                    } else {
                        // Any item type other than ATTRIBUTE needs at least one parameter rule;
                        // each is bean-validated and then has its spaces removed.
                        List<BaseRule> params = content.getParams();
                        if (CollectionUtils.isEmpty(params)) {
                            throw new IoTPException(ErrorCode.LINKAGE_DEVICE_PARAMS_NULL);
                        }

                        for (BaseRule param : params) {
                            BeanPropertyBindingResult paramsResult = new BeanPropertyBindingResult(param, "param");
                            smartValidator.validate(param, paramsResult);
                            if (paramsResult.hasErrors()) {
                                throw new BindException(paramsResult);
                            }
                            // 替换掉所有空格
                            param.setValue(param.getValue().replaceAll(" ", ""));
                        }
                    }
                } else {
                    // Non-device-event conditions only need an event id; no device-level or
                    // product-level checks beyond the device lookup apply.
                    if (Objects.isNull(content.getEventId())) {
                        throw new IoTPException(ErrorCode.LINKAGE_ALARM_EVENTID_NULL);
                    }
                }
            }
        }

        // Every linkage type needs a non-empty action list, whatever its action type.
        ActionList actionContent = linkage.getActionContent();
        if (CollectionUtils.isEmpty(actionContent)) {
            throw new IoTPException(ErrorCode.LINKAGE_TIME_ACTIONLIST_NULL);
        }
        // Detailed action checks run only for FAST_CONFIG; any other action type passes once the
        // list is non-empty.
        if (linkage.getActionType() == ActionTypeEnum.FAST_CONFIG) {
            for (Action action : actionContent) {
                BeanPropertyBindingResult result = new BeanPropertyBindingResult(action, "action");
                smartValidator.validate(action, result);
                if (result.hasErrors()) {
                    throw new BindException(result);
                }

                // TIME linkages need an action time on each action, which sortActions orders by.
                if (LinkageTypeEnum.TIME == linkage.getLinkageType() && null == action.getActionTime()) {
                    throw new IoTPException(ErrorCode.LINKAGE_TIME_ACTIONLIST_ACTIONTIME_NULL);
                }

                if (!cacheCenter.getDeviceMap().containsKey(action.getDevId())) {
                    throw new IoTPException(ErrorCode.DEVICE_NOT_FOUND);
                }

                if (!cacheCenter.getProductMap().containsKey(action.getProductKey())) {
                    throw new IoTPException(ErrorCode.PRODUCT_NOT_EXISTED);
                }

                // Attribute actions are checked by value; service actions are first resolved to a
                // DeviceServiceReqDTO through LinkageResolve and checked by its input params.
                // Other item types get no value check.
                if (ItemTypeEnum.ATTRIBUTE == action.getItemType()) {
                    // 校验值，类型
                    deviceItemManager.checkValue(action.getProductKey(), ItemTypeEnum.ATTRIBUTE, action.getItemId(), action.getValue(), null);
                } else if (ItemTypeEnum.SERVICE == action.getItemType()) {
                    DeviceServiceReqDTO deviceServiceReqDTO = linkageResolve.getDeviceServiceReqDTO(action);
                    // 校验值，类型
                    deviceItemManager.checkValue(action.getProductKey(), ItemTypeEnum.SERVICE, action.getItemId(), null, deviceServiceReqDTO.getInputParams());
                }
            }
        }

        // 把定时触发的动作先排序
        this.sortActions(linkage);

        // Only FIXED needs start and end times; any other value, including null, takes the else
        // branch and must carry a repetition time that matches the pattern.
        if (ScheduleExecuteEnum.FIXED == linkage.getScheduleExecute()) {
            if (Objects.isNull(linkage.getStartTime()) || Objects.isNull(linkage.getEndTime())) {
                throw new IoTPException(ErrorCode.LINKAGE_FIXED_TIME_NULL);
            }
        } else {
            String repetitionTime = linkage.getRepetitionTime();

            if (StringUtils.isBlank(repetitionTime)) {
                throw new IoTPException(ErrorCode.LINKAGE_CYCLE_REPETITIONTIME_ERROR);
            }
            boolean isMatch = Pattern.matches(pattern, repetitionTime);
            if (!isMatch) {
                throw new IoTPException(ErrorCode.LINKAGE_CYCLE_REPETITIONTIME_ERROR);
            }
        }
        // matchSize is required only when the logic symbol is MATCHSIZE.
        if (LogicConnectionSymbolEnum.MATCHSIZE == linkage.getLogicConnectionSymbol() && linkage.getMatchSize() == null) {
            throw new IoTPException(ErrorCode.LINKAGE_MATCHSIZE_NULL);
        }

        // A missing trigger type defaults to REPEAT, so the saved row always has one.
        if (linkage.getTriggerType() == null) {
            linkage.setTriggerType(TriggerTypeEnum.REPEAT);
        }
    }

    /**
     * 先把定时触发的动作先排序
     */
    private void sortActions(Linkage linkage) {
        // A new ActionList is built in ascending action time; the sort is stable, so actions with
        // equal times keep their input order. Other linkage types keep their order unchanged.
        if (LinkageTypeEnum.TIME == linkage.getLinkageType()) {
            ActionList actionList = new ActionList();
            linkage.getActionContent().stream().sorted(Comparator.comparing(Action::getActionTime)).forEach(actionList::add);
            linkage.setActionContent(actionList);
        }
    }
}
