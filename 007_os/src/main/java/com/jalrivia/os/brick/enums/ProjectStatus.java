/*
 * Lists project states: normal, publishing, checking, and the local engine running, stopped or
 * updating.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum ProjectStatus implements DescribableEnum {
    NORMAL("正常"),

    PUBLISH("发布中"),

    CHECK("检查中"),

    LOCALRUN("本地引擎运行中"),

    LOCALSTOP("本地引擎停止"),

    LOCALUPDATE("本地引擎更新中");

    private final String desc;

    ProjectStatus(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
