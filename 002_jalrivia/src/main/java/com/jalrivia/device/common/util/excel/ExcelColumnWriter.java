package com.jalrivia.device.common.util.excel;

import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 导出表格的一列：标题和取值函数
 */
@Getter
@AllArgsConstructor
public class ExcelColumnWriter<T, R> {

    private final String title;

    private final Function<T, R> mapper;
}
