package com.jalrivia.device.common.model;

import lombok.Getter;
import lombok.ToString;

/**
 * 命令执行结果：成功时 detail 为输出，失败时为错误信息
 */
@Getter
@ToString
public class CommandResult<T> {

    private final boolean success;

    private final T detail;

    private CommandResult(boolean success, T detail) {
        this.success = success;
        this.detail = detail;
    }

    public static <T> CommandResult<T> success(T detail) {
        return new CommandResult<>(true, detail);
    }

    public static CommandResult<String> fail(String error) {
        return new CommandResult<>(false, error);
    }
}
