/*
 * Spring hands the context to an instance of this class through ApplicationContextAware. It is
 * kept in a static field so that the static getters can read beans and properties from anywhere.
 */
package com.jalrivia.os.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Static access to the Spring context for code that is not a bean.
 */
public class ApplicationUtils implements ApplicationContextAware {

    /**
     * Stays null until Spring has called setApplicationContext on a registered instance, so any
     * getter called before then throws NullPointerException.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        setContext(applicationContext);
    }

    private static void setContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }

    public static String getProperty(String key) {
        // Returns null when the key is not set in the environment.
        return context.getEnvironment().getProperty(key);
    }
}
