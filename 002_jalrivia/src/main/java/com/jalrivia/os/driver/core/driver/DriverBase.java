package com.jalrivia.os.driver.core.driver;

/**
 * 驱动基类：驱动的描述信息与事件监听
 */
public abstract class DriverBase {

    protected String driverId;

    protected String brand;

    protected String model;

    protected String version;

    protected String description;

    protected String developer;

    protected String showName;

    protected boolean needConfig;

    protected EventListener listener;

    /**
     * 驱动jar所在目录（以分隔符结尾），由网关加载驱动时设置
     */
    public String jarPath;

    public DriverBase(String driverId, String brand, String model, String version, String description, String developer, String showName, boolean needConfig) {
        this.driverId = driverId;
        this.brand = brand;
        this.model = model;
        this.version = version;
        this.description = description;
        this.developer = developer;
        this.showName = showName;
        this.needConfig = needConfig;
    }
}
