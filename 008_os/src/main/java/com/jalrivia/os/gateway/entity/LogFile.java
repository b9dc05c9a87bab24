package com.jalrivia.os.gateway.entity;

import java.util.List;

import lombok.Data;

/**
 * A log file or folder as listed to the user; not a table.
 */
@Data
public class LogFile {
    private String fileName;
    private String filePath;
    private String fileSize;
    private long updateTime;
    private List<LogFile> children;
}
