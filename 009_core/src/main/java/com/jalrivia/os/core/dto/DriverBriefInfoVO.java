package com.jalrivia.os.core.dto;

/**
 * 共享驱动概要：ShareDriverMapper.listDriverBrief 的行类型；该方法无人调用，故无字段
 */
public class DriverBriefInfoVO {
}
