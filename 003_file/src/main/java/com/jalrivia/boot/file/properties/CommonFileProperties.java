/*
 * Binds settings under jalrivia.http and builds each full service URL by concatenating host with
 * one of three URIs.
 */
package com.jalrivia.boot.file.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "jalrivia.http")
public class CommonFileProperties {
    /**
     * 上传文件uri
     * eg:
     *  如果使用文件服务提供的通用接口，那么 url 按照 /api/common/file/service/upload
     */
    private String uploadUri = "/api/common/file/service/upload";

    /**
     * 上传文件到网闸的 Uri
     * 例：/api/common/file/service/uploadNet
     */
    private String uploadNetUri = "/api/common/file/service/uploadNet";

    /**
     * 下载文件uri
     * eg:
     *  如果使用文件服务提供的通用接口，那么 url 按照 /api/common/file/service/download?fileName=
     */
    private String downloadUri = "/api/common/file/service/download?fileName=";

    /**
     * 文件服务主机地址
     */
    private String host;

    /**
     * 协议类型，默认 rest
     */
    private String type = "rest";

    /**
     * Concatenation adds no separator, and host has no default, so an unset host yields a URL
     * starting with null.
     */
    public String getUploadUrl() {
        return host + uploadUri;
    }

    public String getUploadNetUrl() {
        return host + uploadNetUri;
    }

    /**
     * With the default downloadUri the result ends in fileName=, so callers append the file name
     * as the query value.
     */
    public String getDownloadUrl() {
        return host + downloadUri;
    }

}
