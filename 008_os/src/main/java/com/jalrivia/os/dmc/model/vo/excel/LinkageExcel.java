/*
 * Describes one linkage row of an Excel import. EasyPOI maps each annotated field to the column
 * whose header matches its name, and orderNum sets the column order. The two collection fields
 * take nested rows of events and actions. Validation annotations mark the required fields and
 * bounds, and Lombok generates the accessors.
 */
package com.jalrivia.os.dmc.model.vo.excel;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelCollection;

import java.util.List;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 导入联动VO
 *
 * @Title: LinkageExcel
 */
@Data
public class LinkageExcel {

    @Excel(name = "联动名称", orderNum = "1")
    @NotBlank
    private String linkageName;

    @Excel(name = "触发类型", orderNum = "2")
    @NotNull
    private String linkageType;

    @ExcelCollection(name = "事件内容", orderNum = "3")
    @NotNull
    private List<EventContentExcel> eventContent;

    @ExcelCollection(name = "动作内容", orderNum = "4")
    private List<ActionExcel> actionContent;

    @Excel(name = "脚本内容", orderNum = "5")
    private String scriptContent;

    @Excel(name = "动作类型", orderNum = "6")
    private String actionType;

    @NotBlank
    @Excel(name = "逻辑判断符号", orderNum = "7")
    private String logicConnectionSymbol;

    @Excel(name = "至少成立", orderNum = "8")
    @Min(0)
    private Integer matchSize;

    @NotBlank
    @Excel(name = "m2m模式", orderNum = "9")
    private String m2m;

    @NotNull
    @Excel(name = "生效模式  周期循环模式or固定日期模式", orderNum = "10")
    private String scheduleExecute;

    @Excel(name = "固定开始日期 yyyy-MM-dd", orderNum = "11")
    private String startTime;

    @Excel(name = "固定结束日期 yyyy-MM-dd", orderNum = "12")
    private String endTime;

    @Excel(name = "重复时间 周日：1，周一：2", orderNum = "13")
    private String repetitionTime;

    @NotNull
    @Excel(name = "是否开启 1 是 0 否", orderNum = "14")
    private Boolean isOpen;

    @Excel(name = "id", orderNum = "15")
    private String linkageId; // id

    /**
     * Has no Excel annotation, so the import never fills it from the sheet.
     */
    private Long projectId; // 项目id
}
