/*
 * Row of dmc_filter_rule holding a rule's SQL, matched topics, actions, enabled flag, app id and
 * the id the rule has in the rule engine. topicFor and actions are stored as JSON columns, while
 * metrics is not a column and only carries rule engine statistics in memory. tenantId and
 * createdAt are left out of updates, and the timestamps are filled by MyBatis-Plus.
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
import com.jalrivia.os.core.config.LiteTimeTypeHandler;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;

import lombok.Data;

/**
 * 过滤规则，对应规则引擎中的一条规则(整条以 JSON 提交给规则引擎)
 */
@ApiModel(description = "过滤规则")
@TableName(value = "dmc_filter_rule", autoResultMap = true)
@Data
public class FilterRule implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String filterId;

    @ApiModelProperty("规则 SQL")
    private String rawsql;

    private String remark;

    private Boolean enabled;

    private String appId;

    @ApiModelProperty("规则引擎中的规则 id")
    private String emqxRuleId;

    @ApiModelProperty("规则匹配的主题")
    @TableField(typeHandler = JacksonTypeHandler.class)
    private List<String> topicFor;

    /**
     * Each action is a name plus params, and all of them are stored together as one JSON array;
     * autoResultMap lets reads rebuild the RuleAction objects.
     */
    @TableField(typeHandler = JacksonTypeHandler.class)
    private List<RuleAction> actions;

    /**
     * exist = false keeps it out of every SQL statement, so loaded rows have it null until code
     * fills it.
     */
    @ApiModelProperty("规则引擎统计")
    @TableField(exist = false)
    private LinkedHashMap<String, Object> metrics;

    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;
}
