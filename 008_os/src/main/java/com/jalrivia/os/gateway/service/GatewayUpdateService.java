/*
 * Declares gateway update from a DevDownDTO, plus checks of driver update files and of one file's
 * hardware version against GatewayDriver entries.
 */
package com.jalrivia.os.gateway.service;

import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.driver.core.model.UpdateFileVo;
import com.jalrivia.os.gateway.dto.DevDownDTO;

import java.util.List;

public interface GatewayUpdateService {
    boolean gatewayUpdate(DevDownDTO devDownDTO);
    void checkDriverFileList(List<UpdateFileVo> driverFileList);
    void checkHardwareVersion(UpdateFileVo driverFile, List<GatewayDriver> gatewayDrivers);
}
