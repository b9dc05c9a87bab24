package com.jalrivia.os.core.dto;

/**
 * Influx 数据模型的基类
 */
public abstract class AbstractInfluxModel {
}
