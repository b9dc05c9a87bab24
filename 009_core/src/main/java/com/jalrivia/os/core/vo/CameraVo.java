/*
 * Camera view object that adds the driver, driver instance, DVR name, stream URL, product key and
 * deletion status to the Camera fields. Lombok generates the accessors, and equality also compares
 * the inherited Camera fields.
 */
package com.jalrivia.os.core.vo;

import com.jalrivia.os.core.entity.Camera;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class CameraVo extends Camera {

    @ApiModelProperty(value = "驱动id")
    private String driverId;

    @ApiModelProperty(value = "驱动实例id")
    private Long driverInstanceId;

    @ApiModelProperty(value = "dvr名称")
    private String dvrName;

    @ApiModelProperty(value = "实时流url")
    private String url;

    /**
     * Defaults to true, so a camera counts as deletable unless code sets it false.
     */
    @ApiModelProperty(value = "是否可删除")
    private boolean isCanDelete = true;

    @ApiModelProperty(value = "不可删除原因")
    private String notDeleteCause;

    @ApiModelProperty(value = "产品key")
    private String productKey;

}
