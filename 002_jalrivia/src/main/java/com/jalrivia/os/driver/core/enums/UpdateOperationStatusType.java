/*
 * Integer codes for an update operation's outcome: initial, succeeded or failed.
 */
package com.jalrivia.os.driver.core.enums;

/**
 * 更新操作状态
 */
public class UpdateOperationStatusType {
    public static final int INIT = 0;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

}
