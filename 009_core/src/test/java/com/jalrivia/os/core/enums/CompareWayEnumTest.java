/*
 * Tests pin down how CompareWayEnum.compare weighs an actual value of any type (second argument)
 * against a configured text (first argument), and the JavaScript text that compareJs builds.
 */
package com.jalrivia.os.core.enums;

import static com.jalrivia.os.core.enums.CompareWayEnum.compare;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class CompareWayEnumTest {

    @Test
    void simpleWays() {
        // The actual value is the left side, so 11 GREATER than 10 holds and 10 does not.
        assertTrue(compare("10", 11, CompareWayEnum.GREATER));
        assertFalse(compare("10", 10, CompareWayEnum.GREATER));
        assertTrue(compare("10", "10.0", CompareWayEnum.GREATER_EQUAL));
        assertTrue(compare("10", 9.5, CompareWayEnum.LESS));
        assertTrue(compare("10", 10, CompareWayEnum.LESS_EQUAL));
        assertFalse(compare("10", 11, CompareWayEnum.LESS_EQUAL));
        // Numbers compare by value, so the text "102" equals 102.0, and a JSON text equals a map
        // with the same entries.
        assertTrue(compare("102", 102.0, CompareWayEnum.EQUAL));
        assertTrue(compare("on", "on", CompareWayEnum.EQUAL));
        assertTrue(compare("{\"a\":1}", Collections.singletonMap("a", 1), CompareWayEnum.EQUAL));
        assertFalse(compare("on", "off", CompareWayEnum.EQUAL));
        assertTrue(compare("on", "off", CompareWayEnum.NOT_EQUAL));
        // BETWEEN reads "low,high" and includes both ends: 1 and 5 pass, while 5.1 fails.
        assertTrue(compare("1,5", 1, CompareWayEnum.BETWEEN));
        assertTrue(compare("1,5", 5, CompareWayEnum.BETWEEN));
        assertFalse(compare("1,5", 5.1, CompareWayEnum.BETWEEN));
        // IN reads a comma list matched by value, so 2.0 matches "2".
        assertTrue(compare("1,2", 2.0, CompareWayEnum.IN));
        assertFalse(compare("1,2", 3, CompareWayEnum.IN));
        assertTrue(compare("err", "an error", CompareWayEnum.LIKE));
        assertEquals("v.indexOf(\"err\")!=-1", CompareWayEnum.compareJs("err", "v", CompareWayEnum.LIKE));
        // An empty threshold or a null value answers false instead of throwing.
        assertFalse(compare("", 1, CompareWayEnum.GREATER));
        assertFalse(compare("1", null, CompareWayEnum.EQUAL));
    }

    /**
     * The resolvers pass rangeValue + "," + base, with rangeValue "below,above".
     */
    @Test
    void rangeWaysInTheFormTheResolversBuild() {
        // With below 5, above 10 and base 100, MAX_RANGE keeps 95 to 110 and answers true only
        // outside that band, as 94.9 and 111 show. A text of only two parts answers false, even
        // for 200.
        String range = "5,10" + "," + "100";
        assertFalse(compare(range, 95, CompareWayEnum.MAX_RANGE));
        assertFalse(compare(range, 110, CompareWayEnum.MAX_RANGE));
        assertTrue(compare(range, 94.9, CompareWayEnum.MAX_RANGE));
        assertTrue(compare(range, 111, CompareWayEnum.MAX_RANGE));
        assertFalse(compare("5,100", 200, CompareWayEnum.MAX_RANGE));

        // MAX_RANGE_RATE takes below and above as percent of the base, so 10 and 20 on 100 keep 90
        // to 120; 89 and 121 fall outside.
        String rate = "10,20" + "," + "100";
        assertFalse(compare(rate, 90, CompareWayEnum.MAX_RANGE_RATE));
        assertFalse(compare(rate, 120, CompareWayEnum.MAX_RANGE_RATE));
        assertTrue(compare(rate, 89, CompareWayEnum.MAX_RANGE_RATE));
        assertTrue(compare(rate, 121, CompareWayEnum.MAX_RATIO));
    }
}
