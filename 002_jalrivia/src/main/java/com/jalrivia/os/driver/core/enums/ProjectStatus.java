/*
 * Describes a project's state: normal, being published or checked, or with its local engine
 * running, stopped or updating; @AllArgsConstructor supplies the label constructor.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum ProjectStatus implements DescribableEnum {
    /**
     * 正常
     */
    NORMAL("正常"),

    /**
     * 发布中
     */
    PUBLISH("发布中"),

    /**
     * 检查中
     */
    CHECK("检查中"),

    /**
     * 本地引擎运行中
     */
    LOCALRUN("本地引擎运行中"),

    /**
     * 本地引擎停止
     */
    LOCALSTOP("本地引擎停止"),

    /**
     * 本地引擎更新中
     */
    LOCALUPDATE("本地引擎更新中");

    @Getter
    private final String desc;
}
