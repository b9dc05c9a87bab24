/*
 * Stateless helpers convert between bytes and hex strings, big-endian ints and floats, and bit
 * lists or binary strings, and compute a Modbus CRC-16. The float converters and the list and
 * string to-bytes converters go through bytesToInt and intToBytes, so they share the four-byte
 * big-endian layout. getCRC also uses intToBytes to split its result. Two further helpers copy
 * fields between TupleFrame and TslAttrFrame.
 */
package com.jalrivia.os.driver.core.utils;

import com.jalrivia.os.driver.core.driver.TslAttrFrame;
import com.jalrivia.os.driver.core.driver.TupleFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConvertUtil {


    /**
     * 将byte[]数组转为16进制字符串
     *
     * @param bytes byte[]数组
     * @return byte数组数据的16进制字符串
     */

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length);
        String sTemp;
        for (byte aByte : bytes) {
            // Masking with 0xFF turns a negative byte into 0..255 first, so -1 gives "ff" rather
            // than "ffffffff"; a value such as 5 gives the single digit "5", which is then padded
            // to "05".
            sTemp = Integer.toHexString(0xFF & aByte);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 将byte转为16进制字符串
     *
     * @param aByte byte
     * @return byte的16进制字符串
     */

    public static String byteToHexString(byte aByte) {
        // Uses the same masking and padding for one byte: 0x0A becomes "a", then "0a", then "0A".
        String sTemp = Integer.toHexString(0xFF & aByte);
        if (sTemp.length() < 2)
            sTemp = "0" + sTemp;
        return sTemp.toUpperCase();
    }

    /**
     * 将16进制字符串转为byte[]数组
     *
     * @param hex 16进制字符串
     * @return 16进制字符串数据的byte[]数组
     */
    public static byte[] hexStringToBytes(String hex) {
        int len = hex.length();
        // Reads two characters per byte; an odd length makes charAt(i + 1) throw at the last pair,
        // and a non-hex character gives Character.digit -1, which goes into the byte as is.
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            b[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return b;
    }

    /**
     * 将byte[]转为int
     * 注:默认bytes长度为4
     *
     * @param bytes byte[]数组
     * @return bytes数组的int值
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Big-endian: {0x01, 0x02} gives 0x0102 = 258; past four bytes the shift reaches 32 or
            // more, which Java masks to its low five bits.
            int shift = (bytes.length - 1 - i) * 8;
            value += (bytes[i] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * 将int转为byte[]
     *  注:默认bytes长度为4
     * @param i int值
     * @return int值的byte[]
     */
    public static byte[] intToBytes(int i) {
        byte[] rs = new byte[4];
        rs[0] = (byte) ((i >> 24) & 0x000000FF);
        rs[1] = (byte) ((i >> 16) & 0x000000FF);
        rs[2] = (byte) ((i >> 8) & 0x000000FF);
        rs[3] = (byte) (i & 0x000000FF);
        return rs;
    }

    /**
     * 将byte[]转为float
     * 注:默认bytes长度为4
     * @param bytes byte[]
     * @return 浮点值
     */
    public static float bytesToFloat(byte[] bytes) {
        return Float.intBitsToFloat(bytesToInt(bytes));
    }

    /**
     * 将float转为byte[]
     *  注:默认bytes长度为4
     * @param f 浮点值
     * @return bytes
     */
    public static byte[] floatToBytes(float f) {
        // Raw bits keep any NaN payload, unlike floatToIntBits.
        return intToBytes(Float.floatToRawIntBits(f));
    }

    /**
     * 将byte[]转为二进制[每个byte内是按照小端对其的，需要注意]
     * 注:将该bytes数组按照, byte为单位依次展开为8位
     * 00000001,00000001 -> true,false,false,false,false,false,false,false,true,false,false,false,false,false,false,false
     * @param bytes byte[]
     * @return 二进制列表
     */
    public static List<Boolean> bytesToBinList(byte[] bytes) {
        List<Boolean> booleans = new ArrayList<>(bytes.length * 8);
        for (byte aByte : bytes) {
            booleans.addAll(byteToBinList(aByte));
        }
        return booleans;
    }

    /**
     * 将byte转为二进制[是按照小端对其的，需要注意]
     * 注:低位在前
     * 00000001 -> true,false,false,false,false,false,false,false
     * @param b byte
     * @return 二进制列表
     */
    public static List<Boolean> byteToBinList(byte b) {
        List<Boolean> booleans = new ArrayList<>(8);
        // Bits come out least significant first: 0x06 gives false, true, true, false, false,
        // false, false, false.
        int a = b & 0xFF;
        for (int i = 0; i < 8; i++) {
            booleans.add(a % 2 == 1);
            a /= 2;
        }
        return booleans;
    }

    /**
     * 将byte[]转二进制表示的String
     *
     * @param bytes byte[]
     * @return 二进制字符串
     */
    public static String bytesToBinString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            sb.append(byteToBinString(aByte));
        }
        return sb.toString();
    }

    /**
     * 将byte转二进制表示的String(高位在前)
     *
     * @param b byte
     * @return 二进制字符串
     */
    public static String byteToBinString(byte b) {
        StringBuilder sb = new StringBuilder();
        int a = b & 0xFF;
        for (int i = 0; i < 8; i++) {
            // Inserting at the front puts the most significant bit first and always yields eight
            // characters: 0x06 gives "00000110".
            sb.insert(0, a % 2);
            a /= 2;
        }
        return sb.toString();
    }

    /**
     * 将二进制列表转为byte[]
     * 注:存储为int, 列表第i项对应第i位
     * true,false,false,false,false,false,true -> 00000000,00000000,00000000,01000001
     * @param booleans 二进制列表
     * @return bytes
     */
    public static byte[] binListToBytes(List<Boolean> booleans) {
        int value = 0;
        for (int i = 0; i < booleans.size(); i++) {
            // Element i sets bit i; a null element fails on unboxing, and past 32 elements the
            // shift wraps, so element 32 lands on bit 0 again.
            int t = (booleans.get(i) ? 1 : 0) << i;
            value += t;
        }
        return intToBytes(value);
    }

    /**
     * 将二进制形式的String转为byte[]
     * 注:默认bytes长度为4
     * @param bin 二进制字符串
     * @return bytes
     */
    public static byte[] binStringToBytes(String bin) {
        // A value above Integer.MAX_VALUE, such as 32 ones, makes parseInt throw; shorter input is
        // right-aligned, so "101" gives {0, 0, 0, 5}.
        int value = Integer.parseInt(bin, 2);
        return intToBytes(value);
    }

    /**
     * 计算modbus的crc-16值
     * @param bytes 3A0801... ||  CRC规则: 从start到end,前闭后开 eg:(5,7) --> (5,6)
     * @param start 起始下标(包含)
     * @param end 结束下标(不包含)
     * @return 计算得到的crc16值
     */
    public static byte[] getCRC(byte[] bytes, int start, int end) {
        // If end is before start, the length is negative and this throws; if end equals start, the
        // CRC is taken over an empty range.
        byte[] descBytes = new byte[end - start];
        System.arraycopy(bytes, start, descBytes, 0, descBytes.length);
        return getCRC(descBytes);
    }

    /**
     * 计算modbus的crc-16值
     * @param bytes 待校验数据
     * @return 计算得到的crc16值(低字节在前)
     */
    public static byte[] getCRC(byte[] bytes) {
        // Starts from 0xFFFF and shifts right, XORing the reflected polynomial 0xA001 whenever the
        // bit shifted out was 1.
        int CRC = 0x0000ffff;
        int POLYNOMIAL = 0x0000a001;

        int i, j;
        for (i = 0; i < bytes.length; i++) {
            CRC ^= ((int) bytes[i] & 0x000000ff);
            for (j = 0; j < 8; j++) {
                if ((CRC & 0x00000001) != 0) {
                    CRC >>= 1;
                    CRC ^= POLYNOMIAL;
                } else {
                    CRC >>= 1;
                }
            }
        }

        byte[] tBytes = intToBytes(CRC);

        // intToBytes is big-endian, so index 3 is the low byte and index 2 the high byte; an empty
        // input returns {0xFF, 0xFF}.
        return new byte[]{tBytes[3], tBytes[2]};
    }

    /**
     * 合并数组
     */
    public static <T> T[] combineArrays(T[] a, T[] b) {
        // The result has a's runtime array type, so an element of b that does not fit it throws
        // ArrayStoreException.
        T[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }


    public static TupleFrame tsl2Tuple(TslAttrFrame frame) {
        // Only actionId, attributeActions, operation and time are carried across; tuple2Tsl does
        // the same in reverse.
        TupleFrame tupleFrame = new TupleFrame();
        tupleFrame.setActionId(frame.getActionId());
        tupleFrame.setAttributeActions(frame.getAttributeActions());
        tupleFrame.setOperation(frame.getOperation());
        tupleFrame.setTime(frame.getTime());
        return tupleFrame;
    }

    public static TslAttrFrame tuple2Tsl(TupleFrame frame) {
        TslAttrFrame tslAttrFrame = new TslAttrFrame();
        tslAttrFrame.setActionId(frame.getActionId());
        tslAttrFrame.setAttributeActions(frame.getAttributeActions());
        tslAttrFrame.setOperation(frame.getOperation());
        tslAttrFrame.setTime(frame.getTime());
        return tslAttrFrame;
    }

    /**
     * 测试
     */
    public static void main(String[] args) {
        // Prints the CRC of a sample frame as hex, low byte first.
        byte[] bytes = hexStringToBytes("FE010100");
        byte[] crc16 = getCRC(bytes);
        System.out.println(bytesToHexString(crc16));
    }
}
