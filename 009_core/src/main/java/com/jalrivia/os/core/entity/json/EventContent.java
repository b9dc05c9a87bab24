/*
 * Extends the custom linkage rule with event details: an event inform type that bean validation
 * requires to be non-null, plus an optional event id and name.
 */
package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.core.enums.EventInformTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
/** 事件触发联动条件类 */
public class EventContent extends CustomRule {
  @ApiModelProperty("事件类型")
  @NotNull
  private EventInformTypeEnum eventInformType;

  @ApiModelProperty("事件id")
  private String eventId;

  @ApiModelProperty("事件名")
  private String eventName;
}
