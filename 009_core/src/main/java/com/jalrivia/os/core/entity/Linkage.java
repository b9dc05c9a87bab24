/*
 * Maps one linkage rule to the table dmc_linkage: its event conditions and actions, how conditions
 * combine, the trigger interval, the schedule window, an on/off flag and the tenant. The condition
 * list and action list are stored as JSON through JacksonTypeHandler, and autoResultMap lets those
 * handlers also run when rows are read back. Bean Validation annotations check incoming data. The
 * id is required only when the ValidateUpdate group is validated. Timestamps are filled by
 * MyBatis-Plus, and tenantId and createdAt are never changed by an update.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.config.LiteTimeTypeHandler;
import com.jalrivia.os.core.entity.json.ActionList;
import com.jalrivia.os.core.entity.json.EventContentList;
import com.jalrivia.os.core.enums.ActionTypeEnum;
import com.jalrivia.os.core.enums.IntervalUnitEnum;
import com.jalrivia.os.core.enums.LinkageTypeEnum;
import com.jalrivia.os.core.enums.LogicConnectionSymbolEnum;
import com.jalrivia.os.core.enums.M2mEnum;
import com.jalrivia.os.core.enums.ScheduleExecuteEnum;
import com.jalrivia.os.core.enums.TriggerTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 联动实体
 *
 */
@TableName(value = "dmc_linkage", autoResultMap = true)
@ApiModel(description = "联动表")
@Data
@NoArgsConstructor
public class Linkage implements BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 联动 id
     */
    @ApiModelProperty(value = "联动id")
    @NotNull(groups = ValidateUpdate.class)
    @TableId(type = IdType.NONE)
    private String linkageId;

    /**
     * 联动名称
     */
    @ApiModelProperty("联动名称")
    @NotBlank(message = "联动名称不能为空")
    @Size(min = 1, max = 32)
    private String linkageName;

    /**
     * 触发类型
     */
    @ApiModelProperty("触发类型")
    @NotNull(message = "触发类型不能为空")
    private LinkageTypeEnum linkageType;

    /**
     * 动作类型
     */
    @ApiModelProperty("动作类型")
    private ActionTypeEnum actionType;

    /**
     * 事件内容
     */
    @ApiModelProperty("事件内容")
    @TableField(typeHandler = JacksonTypeHandler.class, updateStrategy = FieldStrategy.IGNORED)
    @NonNull
    private EventContentList eventContent;

    /**
     * 动作内容
     */
    @ApiModelProperty("动作内容")
    @TableField(typeHandler = JacksonTypeHandler.class, updateStrategy = FieldStrategy.IGNORED)
    @NonNull
    private ActionList actionContent;

    /**
     * 脚本内容
     */
    @ApiModelProperty("脚本内容")
    private String scriptContent;

    /**
     * 逻辑判断符号，参考枚举LogicConnectionSymbol
     */
    @ApiModelProperty("逻辑判断符号，参考枚举LogicConnectionSymbol")
    @NotNull(message = "逻辑判断符号不能为空")
    private LogicConnectionSymbolEnum logicConnectionSymbol;

    /**
     * 触发方式
     */
    @ApiModelProperty("触发方式")
    private TriggerTypeEnum triggerType;

    /**
     * 间隔时间
     */
    @ApiModelProperty("间隔时间")
    @NotNull(message = "间隔时间不能为空")
    @Min(0L)
    private Long intervalTime;

    /**
     * 间隔时间单位
     */
    @ApiModelProperty("间隔时间单位")
    @NotNull(message = "间隔时间单位不能为空")
    private IntervalUnitEnum intervalUnit;

    /**
     * 至少成立
     */
    @ApiModelProperty("至少成立")
    private Integer matchSize;

    /**
     * m2m模式
     */
    @ApiModelProperty("m2m模式")
    @NotNull
    private M2mEnum m2m;

    /**
     * 生效模式，参考枚举ScheduleExecuteType
     */
    @ApiModelProperty("生效模式，参考枚举ScheduleExecuteType")
    @NotNull
    private ScheduleExecuteEnum scheduleExecute;

    /**
     * 固定开始日期
     */
    @ApiModelProperty("固定开始日期")
    private String startTime;

    /**
     * 固定结束日期
     */
    @ApiModelProperty("固定结束日期")
    private String endTime;

    /**
     * 重复时间
     */
    @ApiModelProperty("重复时间")
    private String repetitionTime;

    /**
     * 是否开启 1 是 0 否
     */
    @ApiModelProperty("是否开启 1 是 0 否")
    @NotNull
    private Boolean isOpen;

    /**
     * 租户ID
     */
    @ApiModelProperty(value = "租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    /**
     * MyBatis-Plus fills this on both insert and update, so every write through the mapper
     * refreshes it. This works only when a meta-object fill handler is registered.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;

    /**
     * This is filled only on insert. With FieldStrategy.NEVER it is left out of UPDATE statements
     * even when the entity carries a value, so the stored creation time stays as first written.
     */
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    public Linkage(@NonNull EventContentList eventContent, @NonNull ActionList actionContent) {
        // Both JSON columns use FieldStrategy.IGNORED, so they are always written on update. A
        // null list here would overwrite the stored conditions with NULL instead of being skipped.
        this.eventContent = eventContent;
        this.actionContent = actionContent;
    }
}
