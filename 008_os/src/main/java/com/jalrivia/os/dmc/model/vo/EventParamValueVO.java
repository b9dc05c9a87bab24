package com.jalrivia.os.dmc.model.vo;

import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

/**
 * The last reported parameter values of a device event, as text, with the report time.
 */
@Getter
@Setter
public class EventParamValueVO extends ConcurrentHashMap<String, String> {
    private Long time;
}
