package com.jalrivia.os.dmc.model.vo.excel;

/**
 * 联动事件内容的导入行
 */
public class EventContentExcel {
}
