/*
 * Builds the search condition for the event list from an EventLogVO. Each optional criterion adds
 * a clause only when it is set, and the results are always ordered with the most recent happenTime
 * first.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.dto.EventLogVO;
import com.jalrivia.os.core.entity.EventLog;
import com.jalrivia.os.core.mapper.EventLogMapper;
import com.jalrivia.os.core.service.EventLogService;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 事件列表 服务实现类
 * </p>
 *
 */
@Service
public class EventLogServiceImpl extends ServiceImpl<EventLogMapper, EventLog> implements EventLogService {

    /**
     * 获取查询条件
     */
    @Override
    public LambdaQueryWrapper<EventLog> getQuery(EventLogVO eventLogVO) {
        // Each clause's leading boolean decides whether the clause is added, so a null or empty
        // criterion is left out instead of matching null. The name-or-identifier text sits inside
        // a nested and(...) so its OR stays grouped. For eventType [A,B] and the text "pump" this
        // gives eventType IN (A,B) AND (devName LIKE '%pump%' OR devId LIKE '%pump%'). The start
        // and end times are both inclusive bounds on happenTime.
        return Wrappers.lambdaQuery(EventLog.class)
                .in(ArrayUtils.isNotEmpty(eventLogVO.getEventType()), EventLog::getEventType, eventLogVO.getEventType())
                .and(StringUtils.isNotBlank(eventLogVO.getNameOrIdentifier()), wrapper -> wrapper.like(EventLog::getDevName, eventLogVO.getNameOrIdentifier()).or(v -> v.like(EventLog::getDevId, eventLogVO.getNameOrIdentifier())))
                .eq(Objects.nonNull(eventLogVO.getProductKey()), EventLog::getProductKey, eventLogVO.getProductKey())
                .ge(Objects.nonNull(eventLogVO.getStartTime()), EventLog::getHappenTime, eventLogVO.getStartTime())
                .le(Objects.nonNull(eventLogVO.getEndTime()), EventLog::getHappenTime, eventLogVO.getEndTime())
                .eq(Objects.nonNull(eventLogVO.getClear()), EventLog::getClear, eventLogVO.getClear())
                .orderByDesc(EventLog::getHappenTime);
    }
}
