/*
 * DVR view object that adds the driver instance name and deletion status to the Dvr fields. Lombok
 * equality includes the inherited fields.
 */
package com.jalrivia.os.core.vo;

import com.jalrivia.os.core.entity.Dvr;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class DvrVo extends Dvr {

    @ApiModelProperty(value = "驱动名称")
    private String driverInstanceName;

    /**
     * Starts true; notDeleteCause only carries meaning once this is set false.
     */
    @ApiModelProperty(value = "是否可删除")
    private boolean isCanDelete = true;

    @ApiModelProperty(value = "不可删除原因")
    private String notDeleteCause;

}
