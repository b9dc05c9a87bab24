package com.jalrivia.boot.web.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Example: a web application with the starter. Run with
 * --jalrivia.web.enum-scan-package=com.jalrivia.os.driver.core.enums --api-module=demo and
 * GET /api/demo/system/enum/hash or /array.
 */
@SpringBootApplication
public class WebExample {

    public static void main(String[] args) {
        SpringApplication.run(WebExample.class, args);
    }
}
