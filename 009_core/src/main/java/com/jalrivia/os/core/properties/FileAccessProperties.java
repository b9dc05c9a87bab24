package com.jalrivia.os.core.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 文件存储：storePath 下的文件经 /{httpServer}/** 对外访问
 */
@Data
@ConfigurationProperties(prefix = "file-access")
public class FileAccessProperties {

    /**
     * HTTP path prefix the stored files are served under.
     */
    private String httpServer;

    /**
     * Local directory the files are stored in.
     */
    private String storePath;
}
