/*
 * Saves linkage logs and reads one by id as a LinkageLogVO, with both methods run under the
 * class-level transaction.
 */
package com.jalrivia.os.gateway.manager.impl;

import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.os.core.entity.LinkageLog;
import com.jalrivia.os.core.service.LinkageLogService;
import com.jalrivia.os.dmc.model.vo.LinkageLogVO;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.manager.LinkageLogManager;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@AllArgsConstructor
@Service
@Transactional
public class LinkageLogManagerImpl implements LinkageLogManager {
    private final LinkageLogService linkageLogService;

    @Override
    public void saveLinkageLog(LinkageLog linkageLog) {
        linkageLogService.save(linkageLog);
    }

    @Override
    public LinkageLogVO getById(Long id) {
        LinkageLog linkageLog = linkageLogService.getById(id);
        // A missing id throws LINKAGE_LOG_NOT_EXISTED instead of returning null, so callers always
        // get a mapped VO.
        if (linkageLog == null) {
            throw new IoTPException(ErrorCode.LINKAGE_LOG_NOT_EXISTED);
        }
        return BeanMapper.map(linkageLog, LinkageLogVO.class);
    }
}
