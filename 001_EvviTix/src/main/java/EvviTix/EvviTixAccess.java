/*
 * Drives network cameras through the native NetSDKLib. initial() stores the recorders by id,
 * starts the SDK and schedules loginAll, which logs each recorder in at once and then retries
 * failures every minute, keeping the handles in loginHandleMap. controlPTZ finds the camera with
 * checkValidate and needs a login handle. It maps the command to an SDK code and sends presets to
 * dealPTZPoint, cruises to dealPTZLoop and moves to control. getPreviewUrl builds an RTSP address
 * from stored credentials without logging in. unInitial stops both executors, logs out each handle
 * and cleans up the SDK, so it belongs after initial().
 */
package EvviTix;

import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.VideoDriverBase;
import com.jalrivia.os.driver.core.enums.video.PTZCommandEnum;
import com.jalrivia.os.driver.core.enums.video.StreamProtocolEnum;
import com.jalrivia.os.driver.core.enums.video.StreamTypeEnum;
import com.jalrivia.os.driver.core.model.video.CameraDTO;
import com.jalrivia.os.driver.core.model.video.DvrDTO;
import com.jalrivia.os.driver.core.model.video.Preset;
import com.jalrivia.os.driver.core.model.video.VideoUrl;
import com.netsdk.lib.NetSDKLib;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvviTixAccess extends VideoDriverBase {

    /**
     * Static so the static nested callback classes can log through it as well.
     */
    private static Logger log = LoggerFactory.getLogger(EvviTixAccess.class);

    /**
     * Gives each supported PTZ command the integer code passed to CLIENT_DHPTZControlEx2; a
     * command with no entry makes controlPTZ return NO_SUPPORT.
     */
    private final Map<PTZCommandEnum, Integer> ptZControlMap = new HashMap<>();

    {
        // Filled in an instance initializer, so each driver instance has its own complete table
        // before the constructor body runs.
        ptZControlMap.put(PTZCommandEnum.LEFT, 2);
        ptZControlMap.put(PTZCommandEnum.RIGHT, 3);
        ptZControlMap.put(PTZCommandEnum.UP, 0);
        ptZControlMap.put(PTZCommandEnum.DOWN, 1);
        ptZControlMap.put(PTZCommandEnum.LEFT_UP, 32);
        ptZControlMap.put(PTZCommandEnum.LEFT_DOWN, 34);
        ptZControlMap.put(PTZCommandEnum.RIGHT_UP, 33);
        ptZControlMap.put(PTZCommandEnum.RIGHT_DOWN, 35);
        ptZControlMap.put(PTZCommandEnum.ZOOM_IN, 4);
        ptZControlMap.put(PTZCommandEnum.ZOOM_OUT, 5);
        ptZControlMap.put(PTZCommandEnum.FOCUS_NEAR, 6);
        ptZControlMap.put(PTZCommandEnum.FOCUS_FAR, 7);
        ptZControlMap.put(PTZCommandEnum.IRIS_ENLARGE, 8);
        ptZControlMap.put(PTZCommandEnum.IRIS_REDUCE, 9);
        ptZControlMap.put(PTZCommandEnum.ADD_PRESET, 11);
        ptZControlMap.put(PTZCommandEnum.GOTO_PRESET, 10);
        ptZControlMap.put(PTZCommandEnum.SPEED_CRUISE, 13);
    }

    /**
     * Recorders by id; replaced as a whole in initial() and read by loginAll, checkValidate and
     * getPreviewUrl.
     */
    private Map<String, DvrDTO> dvrMap = new ConcurrentHashMap<>(1);

    /**
     * loginAll replaces this set with the ids that failed in its pass, so a recorder leaves it
     * once login succeeds; recorders skipped for missing fields are not re-added and so are not
     * tried again.
     */
    private Set<String> loginSet = new HashSet<>(); // 待登录的dvrIds

    /**
     * Disconnect callback handed to CLIENT_Init; it only logs the address and port, and the static
     * holder keeps one reachable instance for the native side to call.
     */
    public static class fDisConnectCB implements NetSDKLib.fDisConnect {
        private fDisConnectCB() {
        }

        /**
         * Loaded on the first getInstance call, so the instance is created lazily and only once.
         */
        private static class fDisConnectCBHolder {
            private static final fDisConnectCB instance = new fDisConnectCB();
        }

        public static fDisConnectCB getInstance() {
            return fDisConnectCBHolder.instance;
        }

        public void invoke(NetSDKLib.LLong lLoginID, String pchDVRIP, int nDVRPort, Pointer dwUser) {
            log.info("Device[{}] Port[{}] Disconnect!", pchDVRIP, nDVRPort);
        }
    }

    /**
     * Reconnect callback registered through CLIENT_SetAutoReconnect; like the disconnect callback
     * it only logs.
     */
    public static class HaveReConnect implements NetSDKLib.fHaveReConnect {
        private HaveReConnect() {
        }

        private static class HaveReConnectHolder {
            private static final HaveReConnect instance = new HaveReConnect();
        }

        public static HaveReConnect getInstance() {
            return EvviTixAccess.HaveReConnect.HaveReConnectHolder.instance;
        }

        public void invoke(NetSDKLib.LLong loginHandle, String pchDVRIP, int nDVRPort, Pointer dwUser) {
            log.info("ReConnect Device[{}] Port[{}]", pchDVRIP, nDVRPort);
        }
    }
    /**
     * Login handle per recorder id, written by loginAll on success and read by controlPTZ, where a
     * missing entry means OFFLINE; entries are removed only in unInitial.
     */
    private final Map<String, NetSDKLib.LLong> loginHandleMap = new ConcurrentHashMap<>();

    public EvviTixAccess() {
        // Passes fixed driver metadata to VideoDriverBase.
        super("0958d9ec6c684519afc8a62721044fa1", "大华", "IPC", "3.1.0", "大华IPC设备", "devteam", "大华IPC驱动", false);
    }

    /**
     * Manual run: logs in one recorder, waits for a console token, starts a two-preset cruise with
     * action 0 and speed 50, waits again and shuts down.
     */
    public static void main(String[] args) throws InterruptedException {
        DvrDTO dvr = new DvrDTO();
        dvr.setId("1");
        dvr.setUsername("admin");
        dvr.setPassword("<PASSWORD>");
        dvr.setPort(37777);
        dvr.setAddress("10.30.30.110");
        CameraDTO cameraDTO = new CameraDTO();
        cameraDTO.setDevId("devId");
        cameraDTO.setDvrChannel(1L);
        dvr.setCameras(Arrays.asList(cameraDTO));
        EvviTixAccess ipc = new EvviTixAccess();
        // configPath is not read by initial(), so null is accepted.
        ipc.initial(Arrays.asList(dvr), null);

        Scanner scanner = new Scanner(System.in);
        // Blocking on console input gives the scheduled first login time to finish before the PTZ
        // call, which would otherwise return OFFLINE.
        scanner.next();

        Preset preset = new Preset();
        preset.setPresetIndex(1);
        Preset preset1 = new Preset();
        preset1.setPresetIndex(2);
        DriverResult result1 = ipc.controlPTZ(dvr.getId(), "devId", 0, PTZCommandEnum.SPEED_CRUISE, 50, Arrays.asList(preset, preset1), null);
        System.out.println(result1);
        scanner.next();
        ipc.unInitial();
    }

    private int initSDK() {
        // A false return is logged and makes initial() fail, as does a Throwable that escapes,
        // such as the native library failing to load.
        if (!NetSDKLib.NETSDK_INSTANCE.CLIENT_Init(fDisConnectCB.getInstance(), null)) {
            log.info("初始化驱动失败");
            return -1;
        }
        // Registered only after CLIENT_Init succeeds, since the SDK must be initialised first.
        NetSDKLib.NETSDK_INSTANCE.CLIENT_SetAutoReconnect(HaveReConnect.getInstance(), null);
        //设置登录超时时间和尝试次数，可选
        int waitTime = 5000; //登录请求响应超时时间设置为5S
        int tryTimes = 1;      //登录时尝试建立链接1次
        NetSDKLib.NETSDK_INSTANCE.CLIENT_SetConnectTime(waitTime, tryTimes);
        //设置更多网络参数，NET_PARAM的nWaittime，nConnectTryNum成员与CLIENT_SetConnectTime
        //接口设置的登录设备超时时间和尝试次数意义相同,可选
        NetSDKLib.NET_PARAM netParam = new NetSDKLib.NET_PARAM();
        // Only the connect timeout is set; the other NET_PARAM fields are left as constructed.
        netParam.nConnectTime = 5000;  //登录时尝试建立链接的超时时间
        NetSDKLib.NETSDK_INSTANCE.CLIENT_SetNetworkParam(netParam);

        return 0;
    }

    /**
     * 自动失败重连
     */
    private void loginAll() {
        // Failures go into a new set that is assigned to loginSet only after the loop, so the set
        // being iterated is never changed mid-loop.
        Set<String> retry = new HashSet<>();
        try {
            for (String id : loginSet) {
                // The ids in loginSet come from the same list that filled dvrMap in initial(), so
                // each lookup finds its recorder.
                DvrDTO dvr = dvrMap.get(id);
                String host = dvr.getAddress();
                Integer port = dvr.getPort();
                String user = dvr.getUsername();
                String password = dvr.getPassword();

                if (StringUtils.isBlank(host) || StringUtils.isBlank(user)
                        || StringUtils.isBlank(password) || port == null) {
                    log.error("设备登录失败 host、username、password、port某一项或多项为空 [dvrName={}]", dvr.getName());
                    continue;
                }
                NetSDKLib.NET_DEVICEINFO_Ex devInfo = new NetSDKLib.NET_DEVICEINFO_Ex();
                IntByReference error = new IntByReference();
                NetSDKLib.LLong loginHandle = NetSDKLib.NETSDK_INSTANCE.CLIENT_LoginEx2(
                        host, port, user, password, 0, null, devInfo, error);
                // A zero handle means the login failed; the error code is read straight after the
                // failed call.
                if (0 == loginHandle.intValue()) {

                    int errCode = NetSDKLib.NETSDK_INSTANCE.CLIENT_GetLastError();
                    log.error("设备登录失败，1分钟后尝试重新登录 [dvrName={}] [errCode=0x{}]",
                            dvr.getName(), Integer.toHexString(errCode));
                    retry.add(dvr.getId());
                } else {
                    // A later successful login for the same id overwrites the stored handle.
                    loginHandleMap.put(dvr.getId(), loginHandle);
                    log.info("设备登录成功 [dvrName={}] [loginHandle={}] [host={}] [port={}]",
                            dvr.getName(), loginHandle, host, port);
                }
            }
            loginSet = retry;
        } catch (Exception e) {
            log.error("登录任务出现异常", e);
            // Rethrowing ends the scheduled task: with scheduleWithFixedDelay, an exception thrown
            // out of a run suppresses all later runs, and loginSet keeps its old contents.
            throw e;
        }
    }

    @Override
    public DriverResult initial(List<DvrDTO> dvrs, String configPath) {
        // Keyed by id; toConcurrentMap throws IllegalStateException on duplicate ids, and the map
        // is replaced before the SDK is started.
        dvrMap = dvrs.stream().collect(Collectors.toConcurrentMap(DvrDTO::getId, v -> v));

        // Catching Throwable also covers errors raised while the native library loads, which are
        // not Exceptions.
        try {
            if (initSDK() != 0) {
                return new DriverResult(-1, "初始化驱动失败");
            }
        } catch (Throwable e) {
            log.error("加载依赖库出错", e);
            return new DriverResult(-1, "加载依赖库失败");
        }
        // Every recorder starts out pending, so the first loginAll run tries them all.
        loginSet = dvrs.stream().map(DvrDTO::getId).collect(Collectors.toSet());
        innerExecutor = new ScheduledThreadPoolExecutor(1);
        // With a fixed delay, the next run counts from the end of the previous one, so slow logins
        // never overlap.
        innerExecutor.scheduleWithFixedDelay(this::loginAll, 0, 1, TimeUnit.MINUTES); // 立即登录，之后每分钟重试登录失败的设备
        // One thread runs the cruise tasks of all cameras; dealPTZLoop schedules on it, so cruises
        // need initial() to have run.
        loopExecutor = new ScheduledThreadPoolExecutor(1);
        return DriverResult.SUCCESS;
    }

    /**
     * Null before initial() and again after unInitial().
     */
    private ScheduledExecutorService innerExecutor = null;
    private ScheduledExecutorService loopExecutor = null;

    @Override
    public DriverResult unInitial() {
        // Executors are stopped first so no login or cruise task touches a handle after it is
        // logged out.
        if (innerExecutor != null) {
            shutdownAndWait(innerExecutor);
            innerExecutor = null;
        }
        if (loopExecutor != null) {
            shutdownAndWait(loopExecutor);
            loopExecutor = null;
        }
        loginHandleMap.forEach((key, loginHandle) -> NetSDKLib.NETSDK_INSTANCE.CLIENT_Logout(loginHandle));
        loginHandleMap.clear();
        NetSDKLib.NETSDK_INSTANCE.CLIENT_Cleanup();
        log.info("驱动反初始化成功");
        return DriverResult.SUCCESS;
    }

    private static void shutdownAndWait(ScheduledExecutorService executor) {
        // shutdown() drops future runs of periodic tasks; awaitTermination waits for one already
        // running.
        executor.shutdown();
        try {
            // Waits with no practical time limit; an interrupt ends the wait early and the
            // interrupt flag is restored for the caller.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public DriverResult getPreviewUrl(String dvrId, String devId, StreamTypeEnum streamType, StreamProtocolEnum protocol, VideoUrl videoUrl) {
        // Works from stored data only and needs no login, so it also answers for recorders that
        // are offline.
        CameraDTO camera = checkValidate(dvrId, devId);
        if (camera == null) {
            return new DriverResult(-1, "DVR或者CAM不存在");
        }

        DvrDTO dvrDTO = dvrMap.get(dvrId);
        // Only null is rejected here, so empty strings still reach the URL.
        if (dvrDTO.getAddress() == null || dvrDTO.getUsername() == null || dvrDTO.getPassword() == null) {
            log.error("ip、账号、密码 不完整 [devName={}]", dvrDTO.getName());
            return new DriverResult(-1, "ip、账号、密码 不完整 devName=" + dvrDTO.getName());
        }
        Long channel = camera.getDvrChannel();
        if (channel == null) {
            log.error("缺少通道号 [devId={}]", devId);
            return new DriverResult(-1, "通道空为空 devId=" + devId);
        }
        // MAIN gives subtype 0 and EXTRA gives 1; any other or null stream type keeps 0.
        int subType = 0;
        if (streamType == StreamTypeEnum.MAIN) {
            subType = 0;
        }else if (streamType == StreamTypeEnum.EXTRA) {
            subType = 1;
        }
        // The channel is used as stored (1-based), while the SDK calls pass the channel minus one;
        // channel 1 with EXTRA yields channel=1&subtype=1.
        String url = String.format("rtsp://%s:%s@%s/cam/realmonitor?channel=%d&subtype=%d",
                dvrDTO.getUsername(), dvrDTO.getPassword(), dvrDTO.getAddress(), channel, subType);
        videoUrl.setUrl(url);
        return DriverResult.SUCCESS;
    }

    @Override
    public DriverResult controlPTZ(
            String dvrId, String devId, Integer action,
            PTZCommandEnum ptzCommandEnum, Integer speed,
            List<Preset> presetList, Integer circleIdx) {

        CameraDTO camera = checkValidate(dvrId, devId);
        if (camera == null) {
            return new DriverResult(-1, "DVR或者CAM不存在");
        }

        // Checked before any command is handled, so nothing is cancelled or sent for a recorder
        // that is not logged in.
        NetSDKLib.LLong loginHandle = loginHandleMap.get(dvrId);
        if (loginHandle == null) {
            return DriverResult.OFFLINE;
        }

        Integer command = ptZControlMap.get(ptzCommandEnum);
        if (command == null) {
            return DriverResult.NO_SUPPORT;
        }

        // Every mapped command passes this test, so a move or a new cruise first cancels the
        // camera's running cruise; cancel(false) lets a run already in progress finish.
        if (ptzCommandEnum != PTZCommandEnum.LOCK_CONTROL && ptzCommandEnum != PTZCommandEnum.LIGHT_CONTROL &&
                ptzCommandEnum != PTZCommandEnum.RAIN_BRUSH_CONTROL && ptzCommandEnum != PTZCommandEnum.INFRARED_CONTROL) {
            LoopCycleInfo cycleInfo = cycleInfoMap.get(camera.getDevId());
            if (cycleInfo != null && cycleInfo.loopFuture != null) { // 取消周期任务
                cycleInfo.loopFuture.cancel(false);
            }
        }

        // Preset and cruise commands return before the speed check, so they need no speed.
        if (ptzCommandEnum.equals(PTZCommandEnum.ADD_PRESET) || ptzCommandEnum.equals(PTZCommandEnum.GOTO_PRESET)) {
            return dealPTZPoint(camera, loginHandle, ptzCommandEnum, presetList, command) > 0 ? DriverResult.SUCCESS : DriverResult.FAILED;
        } else if (ptzCommandEnum.equals(PTZCommandEnum.SPEED_CRUISE)) {
            return dealPTZLoop(camera, loginHandle, action, presetList, circleIdx) > 0 ? DriverResult.SUCCESS : DriverResult.FAILED;
        }

        if (speed != null) {
            // Scales a 0–100 speed to the SDK's 1–8 range, then clamps: 50 gives round(4.0) = 4,
            // 100 gives 8, 0 gives 0 and is raised to 1, 150 gives 12 and is capped at 8.
            speed = (int) Math.round(speed * 8.0 / 100);
            speed = Math.max(1, Math.min(8, speed));
            // action is unboxed to int here, so it must not be null.
            return control(camera, loginHandle, command, speed, action, ptzCommandEnum) > 0 ? DriverResult.SUCCESS : DriverResult.FAILED;
        } else {
            return new DriverResult(-1, "速度参数为null");
        }
    }

    private int dealPTZPoint(CameraDTO camera, NetSDKLib.LLong loginHandle, PTZCommandEnum ptzCommandEnum, List<Preset> presetList, Integer command) {
        // Only the first preset is used; the list must be non-null and non-empty, or get(0)
        // throws.
        Preset preset = presetList.get(0);
        switch (ptzCommandEnum) {
            case ADD_PRESET:
            case GOTO_PRESET:
                // The channel is made zero-based (channel 1 becomes 0), speed is 0 and the preset
                // index goes in the third integer parameter.
                boolean success = NetSDKLib.NETSDK_INSTANCE.CLIENT_DHPTZControlEx2(loginHandle,
                        (int) (camera.getDvrChannel() - 1L), command, 0,
                        preset.getPresetIndex(), 0, 0, null);
                if (!success) {
                    int errCode = NetSDKLib.NETSDK_INSTANCE.CLIENT_GetLastError();
                    log.error("预置点操作失败 [command={}] [index={}] [errCode=0x{}]",
                            ptzCommandEnum, preset.getPresetIndex(), Integer.toHexString(errCode));
                } else {
                    log.info("预置点操作成功 [command={}] [index={}]", ptzCommandEnum, preset.getPresetIndex());
                }
                return success ? 1 : 0;
            // controlPTZ only passes ADD_PRESET or GOTO_PRESET, so this branch runs only for other
            // callers; its 2 is above zero and would read as success there.
            default:
                log.error("该操作未实现 [command={}]", ptzCommandEnum);
                return 2;
        }
    }

    /**
     * 启动轮训预设点
     */
    private int dealPTZLoop(CameraDTO camera, NetSDKLib.LLong loginHandle, Integer action, List<Preset> presetList, Integer circleIdx) {
        // action is unboxed, so null throws; any other action starts nothing, and because
        // controlPTZ has already cancelled the camera's cruise, that works as a stop.
        if (action == 0) {
            if (presetList == null || presetList.isEmpty()) {
                return 0;
            }
            LoopCycleInfo cycleInfo = new LoopCycleInfo();
            // The caller's list is stored by reference, not copied.
            cycleInfo.presets = presetList;
            // Runs at once and then every 15 seconds, sending code 10 (the GOTO_PRESET code in
            // ptZControlMap) for each preset in turn: presets 1 and 2 are visited 1, 2, 1, 2 and
            // so on.
            cycleInfo.loopFuture = loopExecutor.scheduleAtFixedRate(() -> {
                // Wrapping before the read keeps curIdx in range; the list is never empty here.
                cycleInfo.curIdx %= cycleInfo.presets.size();
                int presetIdx = cycleInfo.presets.get(cycleInfo.curIdx).getPresetIndex();
                cycleInfo.curIdx++;
                NetSDKLib.NETSDK_INSTANCE.CLIENT_DHPTZControlEx2(loginHandle, (int) (camera.getDvrChannel() - 1L),
                        10, 0, presetIdx, 0, 0, null);
            }, 0, 15, TimeUnit.SECONDS);
            // Replaces any earlier entry for this devId, so controlPTZ cancels the newest cruise.
            cycleInfoMap.put(camera.getDevId(), cycleInfo);
        }
        // Apart from a missing preset list, returns 1 for every action, so the caller reports success.
        return 1;
    }

    /**
     * Sends the same speed as both the horizontal and vertical value with the action last; returns
     * 1 or 0, which controlPTZ maps to SUCCESS or FAILED.
     */
    private int control(CameraDTO camera, NetSDKLib.LLong loginHandle, int command, int speed, int action, PTZCommandEnum ptzCommandEnum) {
        String devId = camera.getDevId();
        // Channel minus one, as in the preset calls.
        boolean success = NetSDKLib.NETSDK_INSTANCE.CLIENT_DHPTZControlEx2(loginHandle,
                (int) (camera.getDvrChannel() - 1L), command, speed, speed, 0, action, null);
        if (!success) {
            log.error("control failed [devId={}, loginHandle={},command={},speed={},action={}]", devId, loginHandle, ptzCommandEnum.getDesc(), speed, action);
            return 0;
        } else {
            log.info("control success [devId={}, loginHandle={},command={},speed={},action={}]", devId, loginHandle, ptzCommandEnum.getDesc(), speed, action);
        }

        return 1;
    }

    /**
     * Cruise state keyed by camera devId, written by dealPTZLoop and read by controlPTZ to cancel;
     * entries are not removed after cancellation.
     */
    private final Map<String, LoopCycleInfo> cycleInfoMap = new ConcurrentHashMap<>();

    /**
     * 检查dvrId，camId是否存在
     *
     * @return 存在返回CameraDTO，不存在返回null
     */
    private CameraDTO checkValidate(String dvrId, String devId) {
        DvrDTO dvrDTO = dvrMap.get(dvrId);
        if (dvrDTO == null) {
            return null;
        }
        List<CameraDTO> cameras = dvrDTO.getCameras();
        CameraDTO camera = null;
        // The first camera with a matching devId wins; Objects.equals also lets a null devId match
        // a camera whose devId is null.
        for (CameraDTO cam : cameras) {
            if (Objects.equals(cam.getDevId(), devId)) {
                camera = cam;
                break;
            }
        }
        return camera;
    }


}
