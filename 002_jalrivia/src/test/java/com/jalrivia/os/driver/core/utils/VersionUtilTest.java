/*
 * compareVersion returns a result whose sign orders two dotted three-part versions. It throws
 * IoTPException for any other shape.
 */
package com.jalrivia.os.driver.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import org.junit.jupiter.api.Test;

class VersionUtilTest {

    @Test
    void comparesVersionsPartByPart() {
        assertEquals(0, VersionUtil.compareVersion("3.1.0", "3.1.0"));
        assertTrue(VersionUtil.compareVersion("3.1.1", "3.1.0") > 0);
        assertTrue(VersionUtil.compareVersion("0.29.24", "21.29.21") < 0);
        // Parts compare as numbers, not text: 10 is greater than 9. The first part that differs
        // decides, so 2.0.0 beats 1.99.99.
        assertTrue(VersionUtil.compareVersion("1.10.0", "1.9.0") > 0);
        assertTrue(VersionUtil.compareVersion("2.0.0", "1.99.99") > 0);
    }

    @Test
    void rejectsMalformedVersions() {
        // A two-part version is rejected even against its three-part equal.
        IoTPException e = assertThrows(IoTPException.class, () -> VersionUtil.compareVersion("1.2", "1.2.0"));
        assertEquals(ErrorCode.VERSION_ILLEGAL, e.getError());
        assertThrows(IoTPException.class, () -> VersionUtil.compareVersion("1.2.0", "1.2.0-SNAPSHOT"));
    }
}
