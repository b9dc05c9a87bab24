/*
 * Integer codes for the finer stage of an update, covering preparation, verification, download,
 * backup, replacement, cleanup and success outcomes. Values run from 0 to 20 without gaps in
 * declaration order; being plain ints, nothing here stops an out-of-range value being stored.
 */
package com.jalrivia.os.driver.core.enums;

/**
 * 更新子状态
 */
public class UpdatesSubStatusType {

    public static final int INIT = 0;

    public static final int ABOUTS_TO_UPDATE = 1;

    public static final int VERIFYING = 2;

    public static final int ABOUT_TO_DOWNLOAD = 3;

    public static final int DOWNLOADING = 4;

    public static final int DOWNLOAD_SUCCESS = 5;

    public static final int DOWNLOADED = 6;

    /**
     * Codes 7 to 10 each mark a download failure, told apart by cause: missing resource, lost
     * connection, MD5 mismatch or other.
     */
    public static final int DOWNLOAD_EXCEPTION_RESOURCE_NOT_FOUND = 7;

    public static final int DOWNLOAD_EXCEPTION_DISCONNECTION = 8;

    public static final int DOWNLOAD_EXCEPTION_MD5_ERROR = 9;

    public static final int DOWNLOAD_EXCEPTION_OTHER = 10;

    public static final int ABOUT_TO_BACK_UP = 11;

    public static final int BACKING_UP = 12;

    public static final int BACK_UP_SUCCESS = 13;

    public static final int UPDATING = 14;

    public static final int ABOUT_TO_REPLACE_FIRMWARE = 15;

    public static final int CLEANING = 16;

    public static final int UPDATE_SUCCESS = 17;

    public static final int UPDATE_DRIVER_AND_CONFIG_SUCCESS = 18;

    public static final int UPDATE_CACHE_SUCCESS = 19;

    public static final int PACKAGE_SUCCESS = 20;


}
