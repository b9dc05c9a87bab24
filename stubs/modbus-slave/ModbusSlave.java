// Stand-in for a Modbus RTU slave device on a serial line (the device the 008_os bridge's ModbusRTU
// verticle polls and commands). Run on one end of a pseudo-terminal pair made by socat:
//   socat pty,raw,echo=0,link=/tmp/bridge-a pty,raw,echo=0,link=/tmp/bridge-b &
//   java stubs/modbus-slave/ModbusSlave.java /tmp/bridge-b 1 h0=1234 i2=77 c1=1
// Arguments: tty, unit id, then initial table values h<addr>=<holding reg>, i<addr>=<input reg>,
// c<addr>=<coil 0/1>, d<addr>=<discrete input 0/1>. It answers function codes 01-06, 0F and 10 for its
// unit id from this table (writes change it), checks the CRC and stays silent on frames for other units.
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ModbusSlave {
    static final int[] holding = new int[65536], input = new int[65536];
    static final boolean[] coils = new boolean[65536], discrete = new boolean[65536];

    public static void main(String[] args) throws Exception {
        int unit = Integer.parseInt(args[1]);
        for (int i = 2; i < args.length; i++) {
            String[] kv = args[i].substring(1).split("=");
            int addr = Integer.parseInt(kv[0]), val = Integer.parseInt(kv[1]);
            switch (args[i].charAt(0)) {
                case 'h': holding[addr] = val & 0xffff; break;
                case 'i': input[addr] = val & 0xffff; break;
                case 'c': coils[addr] = val != 0; break;
                default: discrete[addr] = val != 0;
            }
        }
        try (InputStream in = new FileInputStream(args[0]); OutputStream out = new FileOutputStream(args[0])) {
            System.out.println("Modbus slave " + unit + " on " + args[0]);
            byte[] buf = new byte[512];
            int len = 0;
            while (true) {
                int n = in.read(buf, len, buf.length - len);
                if (n < 0) {
                    return;
                }
                len += n;
                int size;
                while (len >= 2 && (size = frameSize(buf, len)) > 0 && size <= len) {
                    byte[] frame = Arrays.copyOf(buf, size);
                    if (crc(frame, size - 2) != ((frame[size - 2] & 0xff) | (frame[size - 1] & 0xff) << 8)) {
                        size = 1; // resynchronise one byte on
                    } else if ((frame[0] & 0xff) == unit) {
                        out.write(withCrc(answer(frame)));
                        out.flush();
                    }
                    System.arraycopy(buf, size, buf, 0, len - size);
                    len -= size;
                }
                if (len == buf.length) {
                    len = 0;
                }
            }
        }
    }

    /** Whole frame length, 0 while unknown, 8 for the fixed-size requests and unknown codes. */
    static int frameSize(byte[] b, int len) {
        int fc = b[1] & 0xff;
        if (fc == 0x0f || fc == 0x10) {
            return len < 7 ? 0 : 9 + (b[6] & 0xff);
        }
        return 8;
    }

    static byte[] answer(byte[] f) {
        int fc = f[1] & 0xff, addr = word(f, 2), qty = word(f, 4);
        if (fc < 1 || (fc > 6 && fc != 0x0f && fc != 0x10)) {
            return new byte[]{f[0], (byte) (fc | 0x80), 1};
        }
        // Only an address range past the table end gives exception 2; the quantity is never
        // checked, while the Modbus specification answers exception 3 for a read quantity outside
        // 1..2000 coils or 1..125 registers.
        if (fc != 5 && fc != 6 && addr + qty > 65536) {
            return new byte[]{f[0], (byte) (fc | 0x80), 2};
        }
        switch (fc) {
            case 1:
            case 2: {
                boolean[] table = fc == 1 ? coils : discrete;
                byte[] r = new byte[3 + (qty + 7) / 8];
                r[2] = (byte) ((qty + 7) / 8);
                for (int i = 0; i < qty; i++) {
                    if (table[addr + i]) {
                        r[3 + i / 8] |= 1 << (i % 8);
                    }
                }
                return head(f, r);
            }
            case 3:
            case 4: {
                int[] table = fc == 3 ? holding : input;
                byte[] r = new byte[3 + 2 * qty];
                r[2] = (byte) (2 * qty);
                for (int i = 0; i < qty; i++) {
                    r[3 + 2 * i] = (byte) (table[addr + i] >> 8);
                    r[4 + 2 * i] = (byte) table[addr + i];
                }
                return head(f, r);
            }
            case 5:
                // Any value but FF00 switches the coil off; the Modbus specification accepts only
                // FF00 or 0000 here and answers exception 3 to any other.
                coils[addr] = qty == 0xff00;
                return Arrays.copyOf(f, 6);
            case 6:
                holding[addr] = qty;
                return Arrays.copyOf(f, 6);
            case 0x0f:
                for (int i = 0; i < qty; i++) {
                    coils[addr + i] = (f[7 + i / 8] >> (i % 8) & 1) == 1;
                }
                return Arrays.copyOf(f, 6);
            default:
                for (int i = 0; i < qty; i++) {
                    holding[addr + i] = word(f, 7 + 2 * i);
                }
                return Arrays.copyOf(f, 6);
        }
    }

    static byte[] head(byte[] f, byte[] r) {
        r[0] = f[0];
        r[1] = f[1];
        return r;
    }

    static int word(byte[] b, int i) {
        return (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
    }

    static byte[] withCrc(byte[] r) {
        byte[] out = Arrays.copyOf(r, r.length + 2);
        int crc = crc(r, r.length);
        out[r.length] = (byte) crc;
        out[r.length + 1] = (byte) (crc >> 8);
        return out;
    }

    static int crc(byte[] b, int len) {
        int crc = 0xffff;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xa001 : crc >> 1;
            }
        }
        return crc;
    }
}
