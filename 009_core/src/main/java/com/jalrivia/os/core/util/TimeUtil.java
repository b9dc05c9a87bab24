/*
 * Builds long time values in nanosecond units from the millisecond clock. It also converts between
 * epoch milliseconds and LocalDateTime at a fixed +08:00 offset. Both nanoTime variants are
 * synchronized because they update shared static state.
 */
package com.jalrivia.os.core.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.concurrent.atomic.AtomicLong;

public class TimeUtil {

    private static final long MIN = 100000;
    private static final long MAX = 999999;
    /**
     * Counter whose incremented value fills the low six digits returned by nanoTime(long).
     */
    private static final AtomicLong NUM = new AtomicLong(MIN);

    private static long start = System.nanoTime();

    private static long lastMillis = System.currentTimeMillis();

    public synchronized static long nanoTime(long time) {
        // Reset happens before the increment, so the added part runs from 100001 to 999999 and
        // then wraps; time 5 first gives 5100001.
        if (NUM.longValue() == MAX) {
            NUM.set(MIN);
        }
        return time * 1000000 + NUM.incrementAndGet();
    }

    /**
     * Adds the nanoseconds elapsed since the first call that shares the current millisecond.
     * That first call adds 0.
     */
    public synchronized static long nanoTime() {
        long currentTime = System.currentTimeMillis();
        long currentMillis = currentTime;
        long current = System.nanoTime();
        long nano;
        if (currentMillis == lastMillis) {
            nano = current - start;
        } else {
            lastMillis = currentMillis;
            start = current;
            nano = 0;
        }
        return currentTime * 1000000 + nano;
    }

    public static LocalDateTime parseTimeStamp(final long timeStamp) {
        Instant instant = Instant.ofEpochMilli(timeStamp);
        // Offset is fixed at +08:00 rather than taken from the system zone, and toEpochMilli uses
        // the same offset, so the two round-trip exactly.
        return LocalDateTime.ofInstant(instant, ZoneOffset.of("+8"));
    }

    public static long toEpochMilli(final LocalDateTime localDateTime) {
        return localDateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
    }

    public static void main(final String[] args) {
        long time = System.currentTimeMillis();
        LocalDateTime localDateTime = parseTimeStamp(time);
        System.out.println(localDateTime);
        System.out.println(toEpochMilli(localDateTime));
    }
}
