/*
 * Spring component that pulses device files. "bee" writes 1 and then 0 to /dev/buzzer two seconds
 * apart, "blink" does the same with /dev/led, and any other command does nothing.
 */
package com.jalrivia.os.gateway.utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SysControlHandle {
    private static final Logger log = LoggerFactory.getLogger(SysControlHandle.class);

    /**
     * A write error is logged and skips the rest of that pulse. An interruption during the
     * two-second sleep propagates to the caller before the 0 is written.
     */
    private void bee(String command) throws InterruptedException {
        if ("bee".equals(command)) {
            try {
                FileUtils.write(new File("/dev/buzzer"),"1","utf-8");
                TimeUnit.SECONDS.sleep(2);
                FileUtils.write(new File("/dev/buzzer"),"0","utf-8");
            } catch (IOException e) {
                log.error("启动蜂鸣出错", e);
            }
            log.info("蜂鸣...");
        } else if ("blink".equals(command)) {
            try {
                FileUtils.write(new File("/dev/led"),"1","utf-8");
                TimeUnit.SECONDS.sleep(2);
                log.info("闪一下...");
                FileUtils.write(new File("/dev/led"),"0","utf-8");
            } catch (IOException e) {
                log.error("启动闪一下出错", e);
            }
        }
    }
}
