package com.jalrivia.os.dmc.model.vo.excel;

/**
 * 结构体参数的导入行
 */
public class StructParamExcel {
}
