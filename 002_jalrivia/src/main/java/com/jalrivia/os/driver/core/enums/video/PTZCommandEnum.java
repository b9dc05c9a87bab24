/*
 * Lists the pan-tilt-zoom commands for a camera: eight pan and tilt directions, zoom, focus and
 * iris pairs, preset set and recall, constant-speed cruise, and lock, light, wiper and infrared
 * controls. Each constant holds only a label, so any speed, preset number or on/off value must
 * travel separately.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:云台操作</p>
 */
@Getter
public enum PTZCommandEnum implements DescribableEnum {
    /**
     * 云台左转
     */
    LEFT("左转"),

    /**
     * 云台右转
     */
    RIGHT("右转"),

    /**
     * 云台上转
     */
    UP("上转"),

    /**
     * 云台下转
     */
    DOWN("下转"),

    /**
     * 云台左上
     */
    LEFT_UP("左上"),

    /**
     * 云台左下
     */
    LEFT_DOWN("左下"),

    /**
     * 云台右上
     */
    RIGHT_UP("右上"),

    /**
     * 云台右下
     */
    RIGHT_DOWN("右下"),

    /**
     * 放大
     */
    ZOOM_IN("放大"),

    /**
     * 缩小
     */
    ZOOM_OUT("缩小"),

    /**
     * 焦点前移
     */
    FOCUS_NEAR("焦点前移"),

    /**
     * 焦点后移
     */
    FOCUS_FAR("焦点后移"),

    /**
     * 光圈扩大
     */
    IRIS_ENLARGE("光圈扩大"),

    /**
     * 光圈缩小
     */
    IRIS_REDUCE("光圈缩小"),

    /**
     * 设置预置点
     */
    ADD_PRESET("设置预置点"),

    /**
     * 到达预置点
     */
    GOTO_PRESET("到达预置点"),

    /**
     * 定速巡航
     */
    SPEED_CRUISE("定速巡航"),

    /**
     * 锁定控制
     */
    LOCK_CONTROL("锁定控制"),

    /**
     * 灯光控制
     */
    LIGHT_CONTROL("灯光控制"),

    /**
     * 雨刷控制
     */
    RAIN_BRUSH_CONTROL("雨刷控制"),

    /**
     * 红外控制
     */
    INFRARED_CONTROL("红外控制"),
    ;

    private String desc;

    PTZCommandEnum(String desc) {
        this.desc = desc;
    }
}
