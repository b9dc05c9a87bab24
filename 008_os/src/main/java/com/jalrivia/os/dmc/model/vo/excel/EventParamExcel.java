package com.jalrivia.os.dmc.model.vo.excel;

/**
 * 服务参数的导入行
 */
public class EventParamExcel {
}
