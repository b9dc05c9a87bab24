/*
 * Tracks a project export as initial, in progress, done or failed, each with a display label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

public enum ProjectExportStatus implements DescribableEnum {
    INIT("初始"),
    DONE("完成"),
    FAIL("导出失败"),
    EXPORT("导出中");
    @Getter
    private final String desc;

    ProjectExportStatus(String desc) {
        this.desc = desc;
    }
}
