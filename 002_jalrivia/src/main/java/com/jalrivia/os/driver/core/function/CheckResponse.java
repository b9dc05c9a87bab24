package com.jalrivia.os.driver.core.function;

import lombok.Getter;

/**
 * 校验结果，失败时带错误信息
 */
@Getter
public class CheckResponse {

    private final boolean fail;

    private final String error;

    private CheckResponse(boolean fail, String error) {
        this.fail = fail;
        this.error = error;
    }

    public static CheckResponse success() {
        return new CheckResponse(false, null);
    }

    public static CheckResponse fail(String error) {
        return new CheckResponse(true, error);
    }
}
