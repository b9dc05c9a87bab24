/*
 * Lists the pan-tilt-zoom commands a camera head can be sent, covering movement, zoom, focus,
 * iris, presets, cruise and auxiliary controls, each paired with a Chinese label.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

/**
 * @desc 云台命令枚举
 */
public enum PTZCommandEnum implements DescribableEnum {

    /**
     * The first eight constants move the head in the four straight directions and the four
     * diagonals.
     */
    LEFT("左转"),
    RIGHT("右转"),
    UP("上转"),
    DOWN("下转"),
    LEFT_UP("左上"),
    LEFT_DOWN("左下"),
    RIGHT_UP("右上"),
    RIGHT_DOWN("右下"),
    ZOOM_IN("放大"),
    ZOOM_OUT("缩小"),
    FOCUS_NEAR("焦点前移"),
    FOCUS_FAR("焦点后移"),
    IRIS_ENLARGE("光圈扩大"),
    IRIS_REDUCE("光圈缩小"),
    ADD_PRESET("设置预置点"),
    GOTO_PRESET("到达预置点"),
    SPEED_CRUISE("定速巡航"),
    LOCK_CONTROL("锁定控制"),
    LIGHT_CONTROL("灯光控制"),
    RAIN_BRUSH_CONTROL("雨刷控制"),
    INFRARED_CONTROL("红外控制");

    private String desc;

    PTZCommandEnum(String desc){
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
