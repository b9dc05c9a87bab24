/*
 * Checks the CRC-16 helpers against the standard Modbus check value 0x4B37 for the digits 1 to 9.
 * It also checks hex conversion both ways.
 */
package com.jalrivia.os.driver.core.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ConvertUtilTest {

    @Test
    void crc16IsModbusCrcLowByteFirst() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        // getCRC returns the low byte first, 0x37 then 0x4B, which is the order Modbus puts on the
        // wire.
        assertArrayEquals(new byte[]{0x37, 0x4B}, ConvertUtil.getCRC(data));
        // The result matches the plain CRC, so the ranged form covers only the nine digit bytes
        // between the AA and BB markers. Here that means indices 1 to 9, and the 10 acts as an
        // exclusive end.
        assertArrayEquals(new byte[]{0x37, 0x4B}, ConvertUtil.getCRC(ConvertUtil.hexStringToBytes("AA313233343536373839BB"), 1, 10));
        int crc = UtilFunctions.getCRC16(data, data.length);
        assertEquals(0x4B37, crc);
        assertEquals(0x4B, UtilFunctions.getHBYTE(crc));
        assertEquals(0x37, UtilFunctions.getLBYTE(crc));
        // a Modbus read request: 01 03 0000 000A -> CRC C5 CD
        assertEquals("C5CD", ConvertUtil.bytesToHexString(ConvertUtil.getCRC(ConvertUtil.hexStringToBytes("01030000000A"))));
    }

    @Test
    void hexConversionsRoundTrip() {
        byte[] bytes = ConvertUtil.hexStringToBytes("00a0FF7f");
        assertArrayEquals(new byte[]{0x00, (byte) 0xA0, (byte) 0xFF, 0x7F}, bytes);
        assertEquals("00A0FF7F", ConvertUtil.bytesToHexString(bytes));
        assertEquals("0F", ConvertUtil.byteToHexString((byte) 0x0F));
    }
}
