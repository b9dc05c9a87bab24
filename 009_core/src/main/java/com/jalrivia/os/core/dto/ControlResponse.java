package com.jalrivia.os.core.dto;

/**
 * 设备控制的回复
 */
public class ControlResponse {
}
