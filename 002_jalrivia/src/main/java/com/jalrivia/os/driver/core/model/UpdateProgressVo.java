/*
 * Reports the state of one update operation, starting at 0.0 progress, INFO level and status true
 * until an error sets it false.
 */
package com.jalrivia.os.driver.core.model;

import com.jalrivia.os.driver.core.enums.MessageLevel;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class UpdateProgressVo {


    @ApiModelProperty(value = "操作id")
    Long operateId;
    @ApiModelProperty(value = "更新信息")
    String updateInfo;
    @ApiModelProperty(value = "更新进度")
    Double progress = 0.0;

    @ApiModelProperty(value = "信息等级:")
    MessageLevel messageLevel = MessageLevel.INFO;

    @ApiModelProperty(value = "更新是否正常，出错时为false")
    Boolean status = true;
}
