package com.jalrivia.os.gateway.utils;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loader of one driver jar; the gateway's classes come from the parent.
 */
public class DriverJarClassLoader extends URLClassLoader {

    public DriverJarClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
