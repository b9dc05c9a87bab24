package com.jalrivia.device.common.util;

import com.google.common.base.Splitter;

/**
 * 常用的 Splitter
 */
public final class Splitters {

    public static final Splitter COMMA = Splitter.on(',').trimResults().omitEmptyStrings();

    private Splitters() {
    }
}
