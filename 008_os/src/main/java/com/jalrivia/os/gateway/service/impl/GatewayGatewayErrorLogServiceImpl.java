/*
 * Provides the gateway's log features: CSV export of error log rows from the database, and
 * browsing and reading of log files kept under the "log" directory of the working directory.
 * Database paging and the in-memory page of file listings go through the injected
 * GatewayErrorLogService rather than through this object directly. File sizes are shown in
 * megabytes rounded half-up to two decimals. Methods that take a caller-given path first check
 * with isInLogDir that the path resolves inside the log directory. The listing methods return null
 * instead of an empty list when the directory they scan cannot be read or does not exist.
 */
package com.jalrivia.os.gateway.service.impl;

import cn.hutool.core.io.file.FileReader;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.device.common.util.excel.ExcelColumnWriter;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.entity.GatewayErrorLog;
import com.jalrivia.os.gateway.entity.LogFile;
import com.jalrivia.os.gateway.mapper.GatewayErrorLogMapper;
import com.jalrivia.os.gateway.service.GatewayErrorLogService;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.gateway.utils.CsvExport;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class GatewayGatewayErrorLogServiceImpl extends ServiceImpl<GatewayErrorLogMapper, GatewayErrorLog> implements GatewayErrorLogService {

    @Autowired
    private GatewayErrorLogService gatewayErrorLogService;

    /**
     * Resolved once when the class loads, from the working directory at that time. isInLogDir
     * measures every path against it.
     */
    private static final String LOGFILEDIRPATH = System.getProperty("user.dir") + File.separator + "log";


    /**
     * Writes the CSV header, then one data chunk per page of error log rows, directly to the HTTP
     * response.
     */
    @Override
    public void export(HttpServletResponse response) {
        String fileName = "错误日志导出";

        try {
            // 设置响应头
            CsvExport.setResponseHeader(response, fileName);
            ExcelColumnWriter[] excelColumnWriters =
                    new ExcelColumnWriter[]{
                            new ExcelColumnWriter<GatewayErrorLog, Object>("错误日志id", GatewayErrorLog::getId),
                            new ExcelColumnWriter<GatewayErrorLog, Object>("时间", GatewayErrorLog::getCreatedAt),
                            new ExcelColumnWriter<GatewayErrorLog, Object>("模块名称", GatewayErrorLog::getModuleName),
                            new ExcelColumnWriter<GatewayErrorLog, Object>("详情", GatewayErrorLog::getContent)
                    };

            // 获取并写出表头
            CsvExport.setFileHeader(response, excelColumnWriters);

            int current = 1;
            int MAX_PAGE_SIZE = 10000;

            // Fetches pages of 10000 rows until an empty page comes back. Example: 25000 rows are
            // written in three chunks, and the fourth, empty page ends the loop with a return.
            do {
                PageRequest page = new PageRequest(current, MAX_PAGE_SIZE);
                List<GatewayErrorLog> records = gatewayErrorLogService.page(page.toPage()).getRecords();
                if (records.isEmpty()) {
                    return;
                }
                CsvExport.export(response, records, excelColumnWriters);
                ++current;
            } while (true);
        } catch (IOException e) {
            // Only IOException from the CSV helpers is turned into FILE_EXPORT_FAIL, after part of
            // the output may already have been sent.
            log.error("导出文件异常", e);
            throw new IoTPException(ErrorCode.FILE_EXPORT_FAIL);
        }
    }

    @Override
    public List<LogFile> listSysLogFile() {
        List<LogFile> logFiles = new ArrayList<>();

        String logDirPath = System.getProperty("user.dir") + File.separator + "log";
        File logDir = new File(logDirPath);
        File[] files = logDir.listFiles();
        if (files == null) {
            return null;
        }

        for (File file : files) {
            // The module is the name part before the first dot, so both "gateway.log" and
            // "gateway.2024.log" count as gateway files.
            String module = StringUtils.split(file.getName(), ".")[0];
            if ("gateway".equals(module)) {
                LogFile logFile = new LogFile();
                logFile.setFileName(file.getName());
                logFile.setFilePath(file.getAbsolutePath());
                // Example: a 1572864-byte file is 1.5 MB, which is shown as "1.50MB".
                logFile.setFileSize(
                        BigDecimal.valueOf(file.length() / 1024.0 / 1024.0).setScale(2, RoundingMode.HALF_UP) + "MB"
                );
                logFile.setUpdateTime(file.lastModified());
                logFiles.add(logFile);
            }
        }
        return logFiles;
    }

    @Override
    public LogFile listDir() {
        List<LogFile> logFiles = new ArrayList<>();

        String logDirPath = System.getProperty("user.dir") + File.separator + "log";
        File logDir = new File(logDirPath);
        File[] files = logDir.listFiles();
        if (files == null) {
            return null;
        }

        LogFile root = new LogFile();
        root.setFileName(logDir.getName());
        root.setFilePath(logDir.getAbsolutePath());
        root.setChildren(logFiles);

        for (File file : files) {
            if (file.isDirectory()) {
                LogFile logFile = new LogFile();
                logFile.setFileName(file.getName());
                logFile.setFilePath(file.getAbsolutePath());
                logFiles.add(logFile);

                File[] childFiles = file.listFiles();
                // An unreadable subdirectory stays in the tree with null children, while a
                // readable one gets a list even when it is empty.
                if (childFiles == null) {
                    continue;
                }
                List<LogFile> childLogFiles = new ArrayList<>();
                logFile.setChildren(childLogFiles);
                for (File child : childFiles) {
                    if (child.isDirectory()) {
                        LogFile childLogFile = new LogFile();
                        childLogFile.setFileName(child.getName());
                        childLogFile.setFilePath(child.getAbsolutePath());
                        childLogFiles.add(childLogFile);
                    }
                }
            }
        }
        return root;
    }

    @Override
    public List<String> listDriverDir() {
        List<String> driverDir = new ArrayList<>();

        String logDirPath = System.getProperty("user.dir") + File.separator + "log/driver";
        File logDir = new File(logDirPath);
        File[] files = logDir.listFiles();
        if (files == null) {
            return null;
        }

        // Every file name prefix is added once, even when one driver has several rolled files.
        for (File file : files) {
            String module = StringUtils.split(file.getName(), ".")[0];
            if (!"gateway".equals(module) && !driverDir.contains(module)) {
                driverDir.add(module);
            }
        }
        return driverDir;
    }

    @Override
    public List<LogFile> listDriverLogFile(String driverName) {
        List<LogFile> logFiles = new ArrayList<>();

        String logDirPath = System.getProperty("user.dir") + File.separator + "log" + File.separator + "driver";
        File logDir = new File(logDirPath);
        File[] files = logDir.listFiles();
        if (files == null) {
            return null;
        }

        for (File file : files) {
            String module = StringUtils.split(file.getName(), ".")[0];
            // The prefix must equal driverName exactly, so a driver called "modbus" does not pick
            // up files starting with "modbus2".
            if (module.equals(driverName)) {
                LogFile logFile = new LogFile();
                logFile.setFileName(file.getName());
                logFile.setFilePath(file.getAbsolutePath());
                logFile.setFileSize(
                        BigDecimal.valueOf(file.length() / 1024.0 / 1024.0).setScale(2, RoundingMode.HALF_UP) + "MB"
                );
                logFile.setUpdateTime(file.lastModified());
                logFiles.add(logFile);
            }
        }
        return logFiles;
    }

    @Override
    public String getDriverLogFile(String path) {
        File file = new File(path);
        if (!isInLogDir(file)) {
            throw new IllegalArgumentException("文件路径不在日志目录内");
        }
        FileReader reader1 = new FileReader(file);
        return reader1.readString();
    }

    @Override
    public List<LogFile> getLogFileList(String dirPath) {
        List<LogFile> logFileList = new ArrayList<>();
        File file = new File(dirPath);
        // A directory outside the log root yields an empty list rather than an exception.
        if (!isInLogDir(file)) {
            return logFileList;
        }

        String root = System.getProperty("user.dir") + File.separator + "log";
        File rootFile = new File(root);

        if (file.exists() && file.listFiles() != null) {
            for (File localLogFile : file.listFiles()) {
                if (!localLogFile.isDirectory()) {
                    LogFile logFile = new LogFile();
                    logFile.setFileName(localLogFile.getName());
                    // The path is stored relative to the log root. Example: log/driver/a.log
                    // becomes "driver/a.log".
                    logFile.setFilePath(
                            rootFile.toURI().relativize(localLogFile.toURI()).getPath()
                    );
                    logFile.setFileSize(
                            BigDecimal.valueOf(localLogFile.length() / 1024.0 / 1024.0).setScale(2, RoundingMode.HALF_UP) + "MB"
                    );
                    logFile.setUpdateTime(localLogFile.lastModified());
                    logFileList.add(logFile);
                }
            }
        }

        return logFileList;
    }

    @Override
    public Page<LogFile> getLogFileListPage(String dirPath, String search, PageRequest pageRequest) {
        // The order of the returned files comes from File.listFiles and is not sorted. Only a
        // non-null search also sorts the matches, newest first by modification time.
        List<LogFile> logFileList = gatewayErrorLogService.getLogFileList(dirPath);

        if (search != null) {
            logFileList = logFileList.stream().filter(logFile -> logFile.getFileName().contains(search))
                    .sorted(Comparator.comparingLong(LogFile::getUpdateTime).reversed())
                    .collect(Collectors.toList());
        }

        int current = pageRequest.getCurrent();
        int size = pageRequest.getSize();
        Page<LogFile> page = new Page<>(current, size);
        int count = logFileList.size();
        List<LogFile> pageList = new ArrayList<>();
        // Paging is done in memory. Example: current 3, size 10 and 25 files give currId 20, and
        // the loop copies the 5 remaining files. The page count is 3.
        int currId = current > 1 ? (current - 1) * size : 0;

        // When currId is past the end, count - currId is zero or negative, so the loop adds
        // nothing and an empty page is returned.
        for (int i = 0; i < size && i < count - currId; i++) {
            pageList.add(logFileList.get(currId + i));
        }
        page.setSize(size);
        page.setCurrent(current);
        page.setTotal(count);
        page.setPages(size <= 0 ? 0 : (count % size == 0 ? count / size : (count / size + 1)));
        page.setRecords(pageList);
        return page;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison.
     * Path.startsWith compares whole name elements, so a sibling directory named "log2" does not
     * count as inside "log". If a path cannot be resolved, the file is treated as outside the log
     * directory.
     */
    private static boolean isInLogDir(File file) {
        try {
            return file.getCanonicalFile().toPath()
                    .startsWith(new File(LOGFILEDIRPATH).getCanonicalFile().toPath());
        } catch (IOException e) {
            return false;
        }
    }
}
