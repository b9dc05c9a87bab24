/*
 * Event log service built on EnhancedService, so listByIds returns an empty list for a null or
 * empty ID collection without querying.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.jalrivia.os.core.dto.EventLogVO;
import com.jalrivia.os.core.entity.EventLog;

/**
 * <p>
 * 事件日志 服务类
 * </p>
 *
 */
public interface EventLogService extends EnhancedService<EventLog> {
    /**
     * Returns a query rather than rows, so callers decide whether to list, count or page with it.
     */
    LambdaQueryWrapper<EventLog> getQuery(EventLogVO vo);
}
