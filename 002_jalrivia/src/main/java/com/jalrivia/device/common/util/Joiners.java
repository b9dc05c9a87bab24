package com.jalrivia.device.common.util;

import com.google.common.base.Joiner;

/**
 * 常用的 Joiner
 */
public final class Joiners {

    public static final Joiner COLON = Joiner.on(':');

    public static final Joiner COMMA = Joiner.on(',');

    public static final Joiner SLASH = Joiner.on('/');

    private Joiners() {
    }
}
