package com.jalrivia.os.gateway.manager;

import com.jalrivia.os.core.entity.LinkageLog;
import com.jalrivia.os.dmc.model.vo.LinkageLogVO;

/**
 * describe: 联动日志管理
 *
 */
public interface LinkageLogManager {
    /**
     * describe: 保存联动日志
     *
     * @param linkageLog 联动日志
     */
    void saveLinkageLog(LinkageLog linkageLog);

    /**
     * 根据id获取详情
     *
     * @param id id
     * @return LinkageLogVO
     */
    LinkageLogVO getById(Long id);
}
