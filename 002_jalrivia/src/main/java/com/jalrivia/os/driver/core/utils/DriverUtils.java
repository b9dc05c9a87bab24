package com.jalrivia.os.driver.core.utils;

import com.jalrivia.os.driver.core.driver.DeviceDriverBase;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 驱动jar的离线校验
 */
public final class DriverUtils {

    private DriverUtils() {
    }

    /**
     * 加载驱动jar中的驱动类，逐个校验属性（驱动功能名 -> 功能参数，如寄存器地址），返回第一个失败结果
     */
    public static DriverResult checkAttribute(File driverJar, Map<String, String> regList) throws IOException, ReflectiveOperationException {
        try (URLClassLoader loader = new URLClassLoader(new URL[]{driverJar.toURI().toURL()}, DriverUtils.class.getClassLoader());
             JarFile jar = new JarFile(driverJar)) {
            DeviceDriverBase driver = null;
            for (Enumeration<JarEntry> entries = jar.entries(); driver == null && entries.hasMoreElements(); ) {
                String name = entries.nextElement().getName();
                if (!name.endsWith(".class") || name.contains("-")) {
                    continue;
                }
                Class<?> clz;
                try {
                    clz = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                } catch (LinkageError e) {
                    continue;
                }
                if (DeviceDriverBase.class.isAssignableFrom(clz) && !Modifier.isAbstract(clz.getModifiers())) {
                    driver = (DeviceDriverBase) clz.getDeclaredConstructor().newInstance();
                }
            }
            if (driver == null) {
                return new DriverResult(-1, "驱动文件中未找到驱动类");
            }
            for (Map.Entry<String, String> reg : regList.entrySet()) {
                DriverResult result = driver.checkFunction(ItemTypeEnum.ATTRIBUTE, reg.getKey(), reg.getValue());
                if (result == null || !result.getSuccess()) {
                    return result == null ? DriverResult.FAILED : result;
                }
            }
            return DriverResult.SUCCESS;
        }
    }
}
