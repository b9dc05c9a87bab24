/*
 * Pages linkage log entries with optional name and time filters, newest first.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.dto.LinkageLogForm;
import com.jalrivia.os.core.entity.LinkageLog;
import com.jalrivia.os.core.mapper.LinkageLogMapper;
import com.jalrivia.os.core.service.LinkageLogService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class LinkageLogServiceImpl extends ServiceImpl<LinkageLogMapper, LinkageLog> implements LinkageLogService {
    @Override
    public IPage<LinkageLog> page(Page<LinkageLog> toPage, LinkageLogForm linkageLogForm) {
        // Each filter applies only when its value is given: a LIKE match on linkage name when not
        // blank, and trigger time between start and end with both bounds inclusive. The ordering
        // uses creation time, not trigger time.
        return page(toPage, Wrappers.lambdaQuery(LinkageLog.class)
                .like(StringUtils.isNotBlank(linkageLogForm.getLinkageName()), LinkageLog::getLinkageName, linkageLogForm.getLinkageName())
                .ge(linkageLogForm.getStartTime() != null, LinkageLog::getTriggerTime, linkageLogForm.getStartTime())
                .le(linkageLogForm.getEndTime() != null, LinkageLog::getTriggerTime, linkageLogForm.getEndTime())
                // 按照创建时间倒序
                .orderByDesc(LinkageLog::getCreatedAt)
        );
    }
}
