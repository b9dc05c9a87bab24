/*
 * Records the outcome of a download as both a label and a fixed integer code from 0 to 7, with
 * three lookups: by label, by constant name and by integer. The class-level @Getter generates
 * getDesc and getValue.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

@Getter
public enum DownloadStatusEnum implements DescribableEnum {

    /**
     * 下载完成
     */
    SUCCESS("下载完成", 0),

    RESOURCE_NOT_FOUND("找不到资源", 1),

    DISCONNECTION("无法连接到资源", 2),

    DOWNLOADED("已下载", 3),

    MD5_ERROR("md5异常", 4),

    OTHER("其他异常", 5),
    /**
     * 默认未下载
     */
    NO_TO_DOWNLOAD("未下载", 6),
    DOWNLOADING("下载未完成", 7);

    private final String desc;

    private final int value;

    DownloadStatusEnum(String desc, int value) {
        this.desc = desc;
        this.value = value;
    }

    /**
     * Compares labels exactly, so getByDesc("已下载") returns DOWNLOADED; null or unknown text
     * returns null.
     */
    public static DownloadStatusEnum getByDesc(String desc) {
        DownloadStatusEnum[] values = DownloadStatusEnum.values();
        for (DownloadStatusEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }

    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (DownloadStatusEnum commonEnum : values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }

    /**
     * The switch repeats the number given to each constant instead of reading value, so a new or
     * renumbered constant has to be added here as well; formValue(4) returns MD5_ERROR and
     * anything outside 0 to 7 returns null.
     */
    public static DownloadStatusEnum formValue(int value) {
        switch (value) {
            case 0:
                return SUCCESS;
            case 1:
                return RESOURCE_NOT_FOUND;
            case 2:
                return DISCONNECTION;
            case 3:
                return DOWNLOADED;
            case 4:
                return MD5_ERROR;
            case 5:
                return OTHER;
            case 6:
                return NO_TO_DOWNLOAD;
            case 7:
                return DOWNLOADING;
            default:
                return null;
        }
    }
}
