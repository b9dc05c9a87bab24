package com.jalrivia.os.dmc.model.vo.excel;

import java.util.ArrayList;

/**
 * StructParamExcel 列表
 */
public class StructParamExcelList extends ArrayList<StructParamExcel> {
}
