/*
 * Reports a driver call's outcome as an error code plus message; zero means success, and the
 * static instances name common negative codes.
 */
package com.jalrivia.os.driver.core.driver;

import lombok.Data;

@Data
public class DriverResult {
    public static DriverResult SUCCESS = new DriverResult(0, "操作成功");
    public static DriverResult FAILED = new DriverResult(-1, "操作失败");
    public static DriverResult NO_IMPLEMENT = new DriverResult(-2, "未实现此方法");
    public static DriverResult NO_SUPPORT = new DriverResult(-3, "不支持此操作");
    public static DriverResult OFFLINE = new DriverResult(-4, "设备离线");
    public static DriverResult INNER_EXCEPTION = new DriverResult(-100, "驱动内部异常");

    private int errCode;

    private String message;

    /**
     * True sets the code to 0 and false sets it to -1, leaving message as it was, so false matches
     * FAILED's code but not its text.
     */
    public void setSuccess(boolean success) {
        this.errCode = success ? 0 : -1;
    }

    /**
     * Any nonzero code yields false; OFFLINE's -4, for example.
     */
    public boolean getSuccess() {
        return this.errCode == 0;
    }

    /**
     * Overwrites both fields on this instance and returns it for chaining.
     */
    public DriverResult setResult(int checkCode, String message) {
        this.errCode = checkCode;
        this.message = message;
        return this;
    }

    public DriverResult() {
    }

    public DriverResult(int errCode) {
        this.errCode = errCode;
    }

    public DriverResult(int errCode, String message) {
        this.errCode = errCode;
        this.message = message;
    }
}
