/*
 * Scene view object that adds deletion status to the Scene fields. Lombok equality includes the
 * inherited fields.
 */
package com.jalrivia.os.core.vo;

import com.jalrivia.os.core.entity.Scene;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SceneVo extends Scene {

    @ApiModelProperty(value = "是否可删除")
    private boolean isCanDelete = true;

    @ApiModelProperty(value = "不可删除原因")
    private String notDeleteCause;

}
