// Stand-in for the camera vendor's NetSDK Java binding (only the members 001_EvviTix calls; no native code).
package com.netsdk.lib;

import com.sun.jna.Callback;
import com.sun.jna.IntegerType;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera vendor's NetSDK Java binding (com.netsdk.lib.NetSDKLib, a JNA interface over
 * the vendor's native library, which no registry serves). Only the members 001_EvviTix calls exist.
 * Instead of native code it keeps simulated devices in memory ({@link Device}): logins, channels,
 * pan/tilt/zoom/focus/iris positions and presets. PTZ codes are those EvviTixAccess sends; a start
 * (dwStop 0) moves one step of lParam1 (vertical/zoom/focus/iris) or lParam2 (horizontal), a stop
 * (dwStop 1) ends the move; code 11 stores the position as preset lParam2, code 10 returns to it.
 */
public interface NetSDKLib extends Library {

    /**
     * Bound to the in-memory Sim instead of a native library loaded through JNA, so every call
     * below acts only on simulated devices.
     */
    NetSDKLib NETSDK_INSTANCE = new Sim();

    /** Error codes of this stand-in, read back by CLIENT_GetLastError. */
    int ERR_NOT_INIT = 1, ERR_NO_DEVICE = 2, ERR_PASSWORD = 3, ERR_HANDLE = 4, ERR_CHANNEL = 5,
            ERR_NO_PRESET = 6, ERR_COMMAND = 7;

    boolean CLIENT_Init(fDisConnect cbDisConnect, Pointer dwUser);

    void CLIENT_SetAutoReconnect(fHaveReConnect cbAutoConnect, Pointer dwUser);

    void CLIENT_SetConnectTime(int nWaitTime, int nTryTimes);

    void CLIENT_SetNetworkParam(NET_PARAM pNetParam);

    LLong CLIENT_LoginEx2(String pchDVRIP, int wDVRPort, String pchUserName, String pchPassword, int nSpecCap,
                          Pointer pCapParam, NET_DEVICEINFO_Ex lpDeviceInfo, IntByReference error);

    int CLIENT_GetLastError();

    boolean CLIENT_DHPTZControlEx2(LLong lLoginID, int nChannelID, int dwPTZCommand, int lParam1, int lParam2,
                                   int lParam3, int dwStop, Pointer param4);

    void CLIENT_Logout(LLong lLoginID);

    void CLIENT_Cleanup();

    class LLong extends IntegerType {
        public LLong() {
            this(0);
        }

        public LLong(long value) {
            super(8, value);
        }
    }

    interface fDisConnect extends Callback {
        void invoke(LLong lLoginID, String pchDVRIP, int nDVRPort, Pointer dwUser);
    }

    interface fHaveReConnect extends Callback {
        void invoke(LLong lLoginID, String pchDVRIP, int nDVRPort, Pointer dwUser);
    }

    @Structure.FieldOrder({"nConnectTime"})
    class NET_PARAM extends Structure {
        public int nConnectTime;
    }

    @Structure.FieldOrder({"nChannelCount"})
    class NET_DEVICEINFO_Ex extends Structure {
        public int nChannelCount;
    }

    /** One simulated device, reached at ip:port with one user; its state is what the SDK calls change. */
    class Device {
        static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
        final String user;
        final String password;
        public final Channel[] channels;
        public final Set<Long> sessions = ConcurrentHashMap.newKeySet();
        public volatile int loginAttempts;

        Device(String user, String password, int channelCount) {
            this.user = user;
            this.password = password;
            channels = new Channel[channelCount];
            for (int i = 0; i < channelCount; i++) {
                channels[i] = new Channel();
            }
        }

        /** Puts a device on the simulated network, replacing any device at the same address. */
        public static Device add(String ip, int port, String user, String password, int channelCount) {
            Device device = new Device(user, password, channelCount);
            DEVICES.put(ip + ":" + port, device);
            return device;
        }
    }

    /** PTZ state of one channel: position {pan, tilt, zoom, focus, iris}, the running move and presets. */
    class Channel {
        public final int[] position = new int[5];
        public volatile Integer moving;
        public final Map<Integer, int[]> presets = new HashMap<>();
    }

    class Sim implements NetSDKLib {
        private final Map<Long, Device> handles = new HashMap<>();
        private long nextHandle = 1;
        private boolean initialised;
        private int lastError;

        /**
         * The disconnect callback and user pointer are ignored and nothing here ever invokes them;
         * the SDK reports dropped device connections through cbDisConnect.
         */
        @Override
        public synchronized boolean CLIENT_Init(fDisConnect cbDisConnect, Pointer dwUser) {
            initialised = true;
            return true;
        }

        /**
         * This and the next two setters have empty bodies, so reconnect callbacks, wait times,
         * retry counts and network parameters have no effect on logins here.
         */
        @Override
        public void CLIENT_SetAutoReconnect(fHaveReConnect cbAutoConnect, Pointer dwUser) {
        }

        @Override
        public void CLIENT_SetConnectTime(int nWaitTime, int nTryTimes) {
        }

        @Override
        public void CLIENT_SetNetworkParam(NET_PARAM pNetParam) {
        }

        @Override
        public synchronized LLong CLIENT_LoginEx2(String ip, int port, String user, String password, int nSpecCap,
                                                  Pointer pCapParam, NET_DEVICEINFO_Ex info, IntByReference error) {
            Device device = Device.DEVICES.get(ip + ":" + port);
            if (device != null) {
                device.loginAttempts++;
            }
            int err = !initialised ? ERR_NOT_INIT : device == null ? ERR_NO_DEVICE
                    : !device.user.equals(user) || !device.password.equals(password) ? ERR_PASSWORD : 0;
            if (error != null) {
                error.setValue(err);
            }
            if (err != 0) {
                lastError = err;
                return new LLong(0);
            }
            long handle = nextHandle++;
            handles.put(handle, device);
            device.sessions.add(handle);
            if (info != null) {
                info.nChannelCount = device.channels.length;
            }
            return new LLong(handle);
        }

        @Override
        public synchronized int CLIENT_GetLastError() {
            return lastError;
        }

        @Override
        public synchronized boolean CLIENT_DHPTZControlEx2(LLong lLoginID, int nChannelID, int dwPTZCommand, int lParam1,
                                                           int lParam2, int lParam3, int dwStop, Pointer param4) {
            Device device = handles.get(lLoginID.longValue());
            int err = device == null ? ERR_HANDLE
                    : nChannelID < 0 || nChannelID >= device.channels.length ? ERR_CHANNEL
                    : ptz(device.channels[nChannelID], dwPTZCommand, lParam1, lParam2, dwStop);
            if (err != 0) {
                lastError = err;
            }
            return err == 0;
        }

        private int ptz(Channel channel, int command, int step, int hStep, int stop) {
            int[] p = channel.position;
            if (command == 11) {
                channel.presets.put(hStep, p.clone());
                return 0;
            }
            if (command == 10) {
                int[] preset = channel.presets.get(hStep);
                if (preset == null) {
                    return ERR_NO_PRESET;
                }
                System.arraycopy(preset, 0, p, 0, p.length);
                return 0;
            }
            // {pan, tilt, zoom, focus, iris} directions per command
            int[] d;
            switch (command) {
                case 0: d = new int[]{0, 1, 0, 0, 0}; break;
                case 1: d = new int[]{0, -1, 0, 0, 0}; break;
                case 2: d = new int[]{-1, 0, 0, 0, 0}; break;
                case 3: d = new int[]{1, 0, 0, 0, 0}; break;
                case 4: d = new int[]{0, 0, 1, 0, 0}; break;
                case 5: d = new int[]{0, 0, -1, 0, 0}; break;
                case 6: d = new int[]{0, 0, 0, -1, 0}; break;
                case 7: d = new int[]{0, 0, 0, 1, 0}; break;
                case 8: d = new int[]{0, 0, 0, 0, 1}; break;
                case 9: d = new int[]{0, 0, 0, 0, -1}; break;
                case 32: d = new int[]{-1, 1, 0, 0, 0}; break;
                case 33: d = new int[]{1, 1, 0, 0, 0}; break;
                case 34: d = new int[]{-1, -1, 0, 0, 0}; break;
                case 35: d = new int[]{1, -1, 0, 0, 0}; break;
                // Any other command fails with ERR_COMMAND, although the SDK defines further PTZ
                // commands.
                default: return ERR_COMMAND;
            }
            // A start shifts the position by one step at once and a stop only clears moving,
            // whereas a real camera keeps moving until the stop arrives.
            if (stop != 0) {
                channel.moving = null;
                return 0;
            }
            channel.moving = command;
            p[0] += d[0] * hStep;
            for (int i = 1; i < p.length; i++) {
                p[i] += d[i] * step;
            }
            return 0;
        }

        @Override
        public synchronized void CLIENT_Logout(LLong lLoginID) {
            Device device = handles.remove(lLoginID.longValue());
            if (device != null) {
                device.sessions.remove(lLoginID.longValue());
            }
        }

        @Override
        public synchronized void CLIENT_Cleanup() {
            new HashSet<>(handles.keySet()).forEach(h -> CLIENT_Logout(new LLong(h)));
            initialised = false;
        }
    }
}
