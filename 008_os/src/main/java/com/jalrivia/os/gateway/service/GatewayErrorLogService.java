/*
 * Declares the service for GatewayErrorLog records plus listing and reading log files. It offers
 * system and driver log listings, a directory tree as one LogFile, a file's content by full path,
 * and plain or keyword-filtered paged lists.
 */
package com.jalrivia.os.gateway.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.entity.GatewayErrorLog;
import com.jalrivia.os.gateway.entity.LogFile;
import com.jalrivia.os.core.dto.PageRequest;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * 故障日志 服务类
 * </p>
 *
 */
public interface GatewayErrorLogService extends IService<GatewayErrorLog> {
    /**
     * Returns nothing; its output goes through the servlet response.
     */
    void export(HttpServletResponse response);

     List<LogFile> listSysLogFile();

    LogFile listDir();

    /**
     * 列出目录下的子目录
     */
    List<String> listDriverDir();

    List<LogFile> listDriverLogFile(String dirName);
    
    /**
     * @param dir 日志的全路径
     */
    String getDriverLogFile(String dir);

    List<LogFile> getLogFileList(String dir);

    /**
     * Paged form of getLogFileList with an added keyword filter, sized by the given PageRequest.
     */
    Page<LogFile> getLogFileListPage(String dir, String keyword, PageRequest pageRequest);
}
