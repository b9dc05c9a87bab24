/*
 * Describes one monitoring window: its position from the top-left, its size, its alarm flag, and
 * its content type and value. Child windows nest recursively through subWindowsDtoList, so a
 * layout forms a tree of these objects.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.os.driver.core.enums.video.WindowsContentTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * 监控窗口内容
 */
@Data
public class WindowsDto {

    @ApiModelProperty("坐标系(left,top),top 代表离顶部距离")
    private Double top;

    @ApiModelProperty("坐标系(left,top),left 代表离左边距离")
    private Double left;

    @ApiModelProperty("宽")
    private Double width;

    @ApiModelProperty("高")
    private Double height;

    /**
     * For a boolean field named isAlarm, Lombok generates the accessors isAlarm() and setAlarm().
     */
    @ApiModelProperty("是否报警")
    private boolean isAlarm;

    @ApiModelProperty("窗口内容类型:  CAM:摄像头  POLLGROUP:轮显组  LOCAL:本地视频源")
    private WindowsContentTypeEnum windowsContentTypeEnum;

    @ApiModelProperty("内容值")
    private String value;

    @ApiModelProperty("子窗口列表")
    private List<WindowsDto> subWindowsDtoList;

    @ApiModelProperty("名字")
    private String showName;
}
