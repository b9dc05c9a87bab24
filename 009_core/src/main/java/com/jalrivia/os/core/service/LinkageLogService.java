/*
 * Linkage log service adding one paged query to MyBatis-Plus CRUD.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.LinkageLogForm;
import com.jalrivia.os.core.entity.LinkageLog;

/**
 * <p>
 * 联动日志 服务类
 * </p>
 *
 */
public interface LinkageLogService extends IService<LinkageLog> {
    /**
     * The Page carries the page number and size, and LinkageLogForm carries the query input; the
     * result is an IPage of LinkageLog.
     */
    IPage<LinkageLog> page(Page<LinkageLog> page,LinkageLogForm form);
}
