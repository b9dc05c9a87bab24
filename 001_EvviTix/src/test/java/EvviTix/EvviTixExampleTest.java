package EvviTix;

import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.enums.video.PTZCommandEnum;
import com.jalrivia.os.driver.core.enums.video.StreamProtocolEnum;
import com.jalrivia.os.driver.core.enums.video.StreamTypeEnum;
import com.jalrivia.os.driver.core.model.video.VideoUrl;
import com.netsdk.lib.NetSDKLib;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static EvviTix.EvviTixExample.*;
import static org.junit.jupiter.api.Assertions.*;

class EvviTixExampleTest {

    private final NetSDKLib.Device device = NetSDKLib.Device.add("127.0.0.1", 37001, "admin", "secret", 2);
    private final NetSDKLib.Channel channel = device.channels[0];
    private EvviTixAccess driver;

    @AfterEach
    void stop() {
        driver.unInitial();
    }

    @Test
    void logsInGivesPreviewUrlAndLogsOut() throws Exception {
        driver = start(dvr(37001, "secret"));
        assertEquals(1, device.sessions.size());
        VideoUrl url = new VideoUrl();
        assertEquals(0, driver.getPreviewUrl(DVR_ID, CAMERA, StreamTypeEnum.EXTRA, StreamProtocolEnum.RTSP, url).getErrCode());
        assertEquals("rtsp://admin:secret@127.0.0.1/cam/realmonitor?channel=1&subtype=1", url.getUrl());
        driver.unInitial();
        assertTrue(device.sessions.isEmpty());
    }

    @Test
    void movesAndStopsPtzOnTheCamerasChannel() throws Exception {
        driver = start(dvr(37001, "secret"));
        assertEquals(0, ptz(driver, 0, PTZCommandEnum.RIGHT_UP, 50).getErrCode());
        assertArrayEquals(new int[]{4, 4, 0, 0, 0}, channel.position);
        assertEquals(33, channel.moving);
        assertEquals(0, ptz(driver, 1, PTZCommandEnum.RIGHT_UP, 50).getErrCode());
        assertNull(channel.moving);
        assertEquals(DriverResult.NO_SUPPORT, ptz(driver, 0, PTZCommandEnum.LIGHT_CONTROL, 50));
    }

    @Test
    void setsAndGoesToPreset() throws Exception {
        driver = start(dvr(37001, "secret"));
        ptz(driver, 0, PTZCommandEnum.ZOOM_IN, 100);
        assertEquals(0, preset(driver, PTZCommandEnum.ADD_PRESET, 3).getErrCode());
        ptz(driver, 0, PTZCommandEnum.LEFT, 100);
        assertEquals(0, preset(driver, PTZCommandEnum.GOTO_PRESET, 3).getErrCode());
        assertArrayEquals(new int[]{0, 0, 8, 0, 0}, channel.position);
        assertEquals(DriverResult.FAILED, preset(driver, PTZCommandEnum.GOTO_PRESET, 4));
    }

    @Test
    void cruiseGoesToItsFirstPreset() throws Exception {
        driver = start(dvr(37001, "secret"));
        preset(driver, PTZCommandEnum.ADD_PRESET, 1);
        ptz(driver, 0, PTZCommandEnum.DOWN, 100);
        preset(driver, PTZCommandEnum.ADD_PRESET, 2);
        assertEquals(0, cruise(driver, 1, 2).getErrCode());
        for (int i = 0; i < 100 && !Arrays.equals(new int[5], channel.position); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(new int[5], channel.position);
        assertEquals(DriverResult.FAILED, cruise(driver));
    }

    @Test
    void failedLoginLeavesTheDvrOffline() throws Exception {
        driver = new EvviTixAccess();
        driver.initial(java.util.List.of(dvr(37001, "wrong")), null);
        for (int i = 0; i < 100 && device.loginAttempts == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, device.loginAttempts);
        assertEquals(DriverResult.OFFLINE, ptz(driver, 0, PTZCommandEnum.LEFT, 50));
        assertEquals(NetSDKLib.ERR_PASSWORD, NetSDKLib.NETSDK_INSTANCE.CLIENT_GetLastError());
    }
}
