/*
 * Lists the states of a project export: initial, done, failed and exporting.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum ProjectExportStatus implements DescribableEnum {
    INIT("初始"),

    DONE("完成"),

    FAIL("导出失败"),

    EXPORT("导出中");

    private final String desc;

    ProjectExportStatus(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
