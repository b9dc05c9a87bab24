/*
 * Uniform response envelope. The static factories build either a success, carrying ErrorCode.OK's
 * code and message with optional data, or a failure, carrying an error's code and formatted
 * message with no data.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.device.common.exception.BaseErrorCode;
import com.jalrivia.os.driver.core.exception.ErrorCode;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.text.MessageFormat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统一响应体：code 为 0 表示成功
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RespDTO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("结果码，0 为成功")
    private int code;

    @ApiModelProperty("结果信息")
    private String message;

    @ApiModelProperty("数据")
    private T data;

    public static <T> RespDTO<T> onSuc() {
        return onSuc(null);
    }

    public static <T> RespDTO<T> onSuc(T data) {
        return new RespDTO<>(ErrorCode.OK.getCode(), ErrorCode.OK.getMessage(), data);
    }

    /**
     * The message is the error's template formatted with the args, as in the error's exception.
     */
    public static <T> RespDTO<T> onFail(BaseErrorCode error, Object... args) {
        // With no args the template is used as is, so its braces are kept; for example, template
        // "bad {0}" with arg "x" gives "bad x".
        String message = args == null || args.length == 0 ? error.getMessage() : MessageFormat.format(error.getMessage(), args);
        return new RespDTO<>(error.getCode(), message, null);
    }
}
