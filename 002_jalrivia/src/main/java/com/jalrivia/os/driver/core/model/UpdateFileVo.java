/*
 * Carries the metadata of one driver update file (owning driver, size, MD5, storage path, type,
 * version and minimum gateway firmware) together with the driver's class, communication and
 * connection details, a local File handle and download state. Lombok @Data generates getters,
 * setters, equals, hashCode and toString for every field, and the Swagger annotations only
 * describe the fields in the API model.
 */
package com.jalrivia.os.driver.core.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.jalrivia.os.driver.core.enums.DriverTypeEnum;
import com.jalrivia.os.driver.core.enums.UpdateFileType;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.File;

@Data
public class UpdateFileVo {
    @ApiModelProperty(value = "id")
    private String id;
    @ApiModelProperty(value = "驱动id")
    private String driverId;
    @ApiModelProperty(value = "文件大小")
    private Long fileSize;
    @ApiModelProperty(value = "md5")
    private String fileMd5;
    @ApiModelProperty(value = "存储目录")
    private String filePath;
    @ApiModelProperty(value = "驱动名称")
    private String fileName;
    @ApiModelProperty(value = "文件类型: CONFIG:数据文件   DRIVER:驱动文件")
    private UpdateFileType updateFileType;
    @ApiModelProperty(value = "版本")
    private String version;
    @ApiModelProperty(value = "所需最低网关固件版本")
    private String lowestFirmwareVersion;
    @ApiModelProperty(value = "上传文件接口返回的fileId")
    private String fileId;

    @ApiModelProperty(value = "jar文件名")
    private String jarName;

    @ApiModelProperty(value = "备注信息")
    private String remark;

    @ApiModelProperty(value = "配置文件(json)")
    private String configFile;

    @ApiModelProperty(value = "DEVICE:设备驱动    VIDEO:视频驱动")
    private DriverTypeEnum driverType;

    @ApiModelProperty(value = "包名")
    private String packageName;

    @ApiModelProperty(value = "类名")
    private String clzName;

    @ApiModelProperty(value = "是否串口")
    private Boolean isSerial;

    @ApiModelProperty(value = "是否需要配置文件")
    private Boolean needConfig;

    @ApiModelProperty(value = "通信类别 SERIALPORT:串口;NETWORK:网络;SDK:SDK")
    private String communicationType;

    @ApiModelProperty(value = "驱动原始能力")
    private String functions;

    @ApiModelProperty(value = "驱动原始能力")
    private String driverDetail;

    @ApiModelProperty(value = "驱动连接参数")
    private String driverConnectParams;

    @ApiModelProperty(value = "租户id")
    private String tenantId;

    /**
     * Has no Swagger description, so it does not appear in the documented API model.
     */
    private File localFile;

    /**
     * Marked exist = false so MyBatis-Plus maps no column for it; starts false, so an instance is
     * treated as not downloaded until set otherwise.
     */
    @ApiModelProperty(value = "是否已下载")
    @TableField(exist = false)
    private Boolean isDownload = false;

    /**
     * Also excluded from column mapping; remains null until a download task is assigned.
     */
    @ApiModelProperty(value = "下载任务id")
    @TableField(exist = false)
    private Long downTaskId;

}
