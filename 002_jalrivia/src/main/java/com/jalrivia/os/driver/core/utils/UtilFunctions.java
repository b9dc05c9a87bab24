/*
 * Stateless byte helpers for frame checks: a 16-bit CRC over the first nlength bytes, getHBYTE and
 * getLBYTE to split such a 16-bit value into its two bytes, an 8-bit wrapping sum, and a test of
 * one bit.
 */
package com.jalrivia.os.driver.core.utils;

public class UtilFunctions
{

    // CRC16
    public static int getCRC16(byte[] bytes, int nlength)
    {
        // Starts at 0xFFFF and shifts right, feeding bits lowest first with the reflected
        // polynomial 0xA001; the result stays within 16 bits.
        int CRC = 0x0000ffff;
        int POLYNOMIAL = 0x0000a001;
        int i, j;
        for (i = 0; i < nlength; i++)
        {
            CRC ^= ((int) bytes[i] & 0x000000ff);
            for (j = 0; j < 8; j++)
            {
                if ((CRC & 0x00000001) != 0)
                {
                    CRC >>= 1;
                    CRC ^= POLYNOMIAL;
                }
                else
                {
                    CRC >>= 1;
                }
            }
        }
        return CRC;
    }

    // CRC高位
    public static byte getHBYTE(int nVal)
    {
        return (byte) ((nVal & 0x0000ff00) >> 8);
    }

    // CRC低位
    public static byte getLBYTE(int nVal)
    {
        return (byte) (nVal & 0x000000ff);
    }

    // 校验和
    public static byte checksum(byte[] bytes, int nlength)
    {
        byte nCheckSum = 0;
        int safeLen = Math.min(bytes.length, nlength);
        for (int i = 0; i < safeLen; i++)
        {
            nCheckSum += bytes[i];
        }
        return (byte) nCheckSum;
    }

    // 读取某一位
    public static boolean getBit(int num, int i)
    {
        return ((num & (1 << i)) != 0);
    }
}
