/*
 * Declares operations on cloud recording files on top of MyBatis-Plus IService CRUD. They cover a
 * download keyed by record ID, a paged search taking a device code, a time window and a
 * FileRecordTypeEnum, and a lookup of alarm recordings by device code and timestamp.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.FileRecord;
import com.jalrivia.os.driver.core.enums.video.FileRecordTypeEnum;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 【云】录像 file_record 服务类
 * </p>
 *
 */
public interface FileRecordService extends IService<FileRecord> {

    public String download(Long id);

    /**
     * The given Page supplies the page number and size, and the returned IPage holds that page's
     * FileRecord rows.
     */
    public IPage<FileRecord> pageFile(Page<FileRecord> page, String deviceCode, LocalDateTime startTime, LocalDateTime endTime, FileRecordTypeEnum recordTypeEnum);

    /**
     * 查询告警录像
     */
    public List<FileRecord> qryAlarmRecord(String deviceCode, Long timestamp);

}
