package com.jalrivia.os.core;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts every bean of this library the way the gateway does: by scanning its packages.
 */
@SpringBootApplication
@MapperScan("com.jalrivia.os.core.mapper")
public class CoreTestApplication {
}
