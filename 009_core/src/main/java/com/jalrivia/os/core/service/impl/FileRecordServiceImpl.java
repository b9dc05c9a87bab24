/*
 * Reads stored file records. It resolves one record's path for download, pages records by device,
 * type and time window, and lists the records tied to one alarm of a device. All of the queries go
 * through the getById, page and list methods that ServiceImpl provides over FileRecordMapper.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.FileRecord;
import com.jalrivia.os.core.mapper.FileRecordMapper;
import com.jalrivia.os.core.service.FileRecordService;
import com.jalrivia.os.driver.core.enums.video.FileRecordTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.logging.log4j.util.Strings;
import org.eclipse.jetty.util.StringUtil;
import org.springframework.stereotype.Service;

@Service
public class FileRecordServiceImpl extends ServiceImpl<FileRecordMapper, FileRecord> implements FileRecordService {
    @Override
    public String download(Long id) {
        FileRecord fileRecord = this.getById(id);
        // A missing row and a row whose filePath is blank both end in FILE_NOT_EXIST, so callers
        // get either a non-blank path or an exception.
        if (fileRecord == null || Strings.isBlank(fileRecord.getFilePath())) {
            throw new IoTPException(ErrorCode.FILE_NOT_EXIST);
        }
        return fileRecord.getFilePath();
    }

    @Override
    public IPage<FileRecord> pageFile(Page<FileRecord> page, String devId, LocalDateTime startTime, LocalDateTime endTime, FileRecordTypeEnum type) {
        QueryWrapper<FileRecord> query = new QueryWrapper<>();
        // These are raw column-name strings rather than lambdas, so they must match the table's
        // columns. Each filter is skipped when its argument is null or empty, and a record passes
        // the window when start_time >= startTime and end_time <= endTime.
        query.eq(!StringUtil.isEmpty(devId), "dev_id", devId)
                .eq(type != null, "type", type)
                .ge(startTime != null, "start_time", startTime)
                .le(endTime != null, "end_time", endTime);
        return this.page(page, query);
    }

    @Override
    public List<FileRecord> qryAlarmRecord(String devId, Long alarmCurrentId) {
        LambdaQueryWrapper<FileRecord> wrapper = Wrappers.lambdaQuery();
        // Unlike the filters in pageFile, both conditions are applied unconditionally here, so
        // neither argument is optional.
        wrapper.eq(FileRecord::getDevId, devId)
                .eq(FileRecord::getAlarmCurrentId, alarmCurrentId);
        return this.list(wrapper);
    }
}
