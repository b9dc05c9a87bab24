/*
 * Carries one update file's metadata (owning driver, size, MD5, remote and local paths, type and
 * version) together with its download and apply progress. It is a plain Lombok data holder with
 * generated accessors, equals, hashCode and toString.
 */
package com.jalrivia.os.driver.core.model;

import com.jalrivia.os.driver.core.enums.DownloadStatusEnum;
import com.jalrivia.os.driver.core.enums.UpdateFileType;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class UpdateFileDto {

    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("驱动id")
    private String driverId;

    @ApiModelProperty("文件大小")
    private Long fileSize;

    @ApiModelProperty("md5")
    private String fileMd5;

    @ApiModelProperty("存储目录")
    private String filePath;

    @ApiModelProperty("驱动名称")
    private String fileName;

    @ApiModelProperty("文件类型: CONFIG:数据文件   DRIVER:驱动文件   FIRMWARE:固件")
    private UpdateFileType updateFileType;

    @ApiModelProperty("版本")
    private String version;

    /**
     * Starts as false rather than null, so a freshly built instance reads as not yet downloaded.
     */
    @ApiModelProperty("是否已下载")
    private Boolean isDownload = false;

    @ApiModelProperty("下载任务id")
    private Long downTaskId;

    @ApiModelProperty("本地文件")
    private String localFilePath;

    @ApiModelProperty("下载状态")
    private DownloadStatusEnum downloadStatus;

    @ApiModelProperty("下载信息")
    private String downloadInfo;

    /**
     * Also defaults to false instead of null.
     */
    @ApiModelProperty("下载状态")
    private Boolean updateStatus = false;

    @ApiModelProperty("下载信息")
    private String updateInfo;

    @ApiModelProperty("进度值")
    private Integer processValue;
}
