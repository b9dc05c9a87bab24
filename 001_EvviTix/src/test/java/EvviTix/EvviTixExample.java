package EvviTix;

import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.enums.video.PTZCommandEnum;
import com.jalrivia.os.driver.core.enums.video.StreamProtocolEnum;
import com.jalrivia.os.driver.core.enums.video.StreamTypeEnum;
import com.jalrivia.os.driver.core.model.video.CameraDTO;
import com.jalrivia.os.driver.core.model.video.DvrDTO;
import com.jalrivia.os.driver.core.model.video.Preset;
import com.jalrivia.os.driver.core.model.video.VideoUrl;
import com.netsdk.lib.NetSDKLib;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The video host's part for EvviTixAccess, which no host in this tree loads: it hands the driver a
 * DVR, waits for the login, gets a preview URL, moves the PTZ, sets and goes to presets and runs a
 * preset cruise. The DVR is a simulated device of the NetSDK stand-in (stubs/netsdk) at 127.0.0.1.
 */
public class EvviTixExample {

    static final String DVR_ID = "dvr1";
    static final String CAMERA = "cam1";

    public static void main(String[] args) throws InterruptedException {
        NetSDKLib.Channel channel = NetSDKLib.Device.add("127.0.0.1", 37777, "admin", "admin123", 2).channels[0];
        EvviTixAccess driver = start(dvr(37777, "admin123"));
        VideoUrl url = new VideoUrl();
        System.out.println("preview " + driver.getPreviewUrl(DVR_ID, CAMERA, StreamTypeEnum.MAIN, StreamProtocolEnum.RTSP, url) + " " + url.getUrl());
        System.out.println("move right " + ptz(driver, 0, PTZCommandEnum.RIGHT, 50) + " " + Arrays.toString(channel.position));
        System.out.println("stop " + ptz(driver, 1, PTZCommandEnum.RIGHT, 50));
        System.out.println("set preset 1 " + preset(driver, PTZCommandEnum.ADD_PRESET, 1));
        ptz(driver, 0, PTZCommandEnum.UP, 100);
        System.out.println("set preset 2 " + preset(driver, PTZCommandEnum.ADD_PRESET, 2) + " " + Arrays.toString(channel.position));
        System.out.println("go to preset 1 " + preset(driver, PTZCommandEnum.GOTO_PRESET, 1) + " " + Arrays.toString(channel.position));
        System.out.println("cruise 2,1 " + cruise(driver, 2, 1));
        for (int i = 0; i < 4; i++) {
            Thread.sleep(5000);
            System.out.println("cruise position " + Arrays.toString(channel.position));
        }
        driver.unInitial();
    }

    /** A DVR at 127.0.0.1:port, user admin, with camera CAMERA on channel 1. */
    static DvrDTO dvr(int port, String password) {
        CameraDTO camera = new CameraDTO();
        camera.setDevId(CAMERA);
        camera.setDvrChannel(1L);
        DvrDTO dvr = new DvrDTO();
        dvr.setId(DVR_ID);
        dvr.setName("example DVR");
        dvr.setAddress("127.0.0.1");
        dvr.setPort(port);
        dvr.setUsername("admin");
        dvr.setPassword(password);
        dvr.setCameras(List.of(camera));
        return dvr;
    }

    /** Initialises the driver and waits up to 5 s until a PTZ stop no longer answers OFFLINE. */
    static EvviTixAccess start(DvrDTO dvr) throws InterruptedException {
        EvviTixAccess driver = new EvviTixAccess();
        driver.initial(List.of(dvr), null);
        for (int i = 0; i < 100 && ptz(driver, 1, PTZCommandEnum.LEFT, 50).getErrCode() == DriverResult.OFFLINE.getErrCode(); i++) {
            Thread.sleep(50);
        }
        return driver;
    }

    static DriverResult ptz(EvviTixAccess driver, int action, PTZCommandEnum command, int speed) {
        return driver.controlPTZ(DVR_ID, CAMERA, action, command, speed, null, null);
    }

    static DriverResult preset(EvviTixAccess driver, PTZCommandEnum command, int index) {
        return driver.controlPTZ(DVR_ID, CAMERA, 0, command, null, presets(index), null);
    }

    static DriverResult cruise(EvviTixAccess driver, int... indexes) {
        return driver.controlPTZ(DVR_ID, CAMERA, 0, PTZCommandEnum.SPEED_CRUISE, null, presets(indexes), null);
    }

    private static List<Preset> presets(int... indexes) {
        return Arrays.stream(indexes).mapToObj(i -> {
            Preset preset = new Preset();
            preset.setPresetIndex(i);
            return preset;
        }).collect(Collectors.toList());
    }
}
