/*
 * Names a plan to trigger, with a required plan id and a required wait time; the plan name is
 * optional.
 */
package com.jalrivia.os.core.entity.json;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
/** 预案触发联动条件类 */
public class PlanContent {
  @ApiModelProperty("预案id")
  @NotNull
  private Long planId;

  @ApiModelProperty("预案名")
  private String planName;

  @ApiModelProperty("等待时间")
  @NotNull
  private Long waitTime;
}
