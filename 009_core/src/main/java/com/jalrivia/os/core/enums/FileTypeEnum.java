/*
 * Classifies files by kind, pairing each label with a short path segment; lookup works only from
 * the label.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum FileTypeEnum implements DescribableEnum {

    DRIVER("驱动文件","driver"),
    FIRMWARE("网关固件","firmware"),
    CONFIG("驱动实例配置文件","config"),
    DRIVER_INSTANCE_ZIP("驱动实例zip包","driverInstance"),
    OTHER("其他","other"),

    ;


    FileTypeEnum(String desc,String path) {
        this.desc = desc;
        this.path = path;
    }

    private final String desc;
    private final String path;

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Path segment for this kind, e.g. DRIVER gives "driver"; getByDesc does not search these
     * values.
     */
    public String getPath() {
        return path;
    }

    /**
     * Compares only desc, so getByDesc("driver") returns null; unknown or null input returns null
     * too.
     */
    public static FileTypeEnum getByDesc(String desc){
        FileTypeEnum[] values = FileTypeEnum.values();
        for(FileTypeEnum value: values){
            if(value.getDesc().equals(desc)){
                return value;
            }
        }
        return null;
    }
}
