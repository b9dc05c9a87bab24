/*
 * Holds the metadata of a driver package within an update: besides the inherited update-file
 * fields, it names the jar, package and class to load, the driver type, communication type, raw
 * capabilities, connection parameters and tenant. Lombok @Data generates the accessors, and
 * callSuper makes equals and hashCode also compare the inherited UpdateFileDto fields.
 */
package com.jalrivia.os.driver.core.model;

import com.jalrivia.os.driver.core.enums.DriverTypeEnum;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DriverUpdateFileDto extends UpdateFileDto {
    @ApiModelProperty("所需最低网关固件版本")
    private String lowestFirmwareVersion;
    @ApiModelProperty("上传文件接口返回的fileId")
    private String fileId;
    @ApiModelProperty("jar文件名")
    private String jarName;
    @ApiModelProperty("备注信息")
    private String remark;
    @ApiModelProperty("配置文件(json)")
    private String configFile;
    @ApiModelProperty("DEVICE:设备驱动    VIDEO:视频驱动")
    private DriverTypeEnum driverType;
    @ApiModelProperty("包名")
    private String packageName;
    @ApiModelProperty("类名")
    private String clzName;
    /**
     * Boolean wrapper rather than boolean, so an unset flag stays null and is distinct from false;
     * the same holds for needConfig.
     */
    @ApiModelProperty("是否串口")
    private Boolean isSerial;
    @ApiModelProperty("是否需要配置文件")
    private Boolean needConfig;
    @ApiModelProperty("通信类别 SERIALPORT:串口;NETWORK:网络;SDK:SDK")
    private String communicationType;
    @ApiModelProperty("驱动原始能力")
    private String functions;
    @ApiModelProperty("驱动原始能力")
    private String driverDetail;
    @ApiModelProperty("驱动连接参数")
    private String driverConnectParams;
    @ApiModelProperty("租户id")
    private String tenantId;

}
