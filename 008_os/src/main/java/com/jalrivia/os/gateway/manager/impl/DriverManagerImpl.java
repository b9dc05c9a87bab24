/*
 * Checks a driver attribute's register settings against the driver's jar. The Boolean variant
 * delegates to the form variant. The form variant resolves the table id to the latest shared
 * driver, finds its file path through the file record, runs DriverUtils.checkAttribute on it and
 * wraps the outcome in a CheckResultDTO. The Boolean variant turns a failed result into an
 * IoTPException.
 */
package com.jalrivia.os.gateway.manager.impl;

import com.jalrivia.os.core.dto.CheckResultDTO;
import com.jalrivia.os.core.dto.DriverRegCheckForm;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.service.FileService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.core.service.ShareDriverService;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.utils.DriverUtils;
import com.jalrivia.os.gateway.manager.DriverManager;

import java.io.File;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.SneakyThrows;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
@AllArgsConstructor
public class DriverManagerImpl implements DriverManager {

    private final ShareDriverService shareDriverService;

    private final GatewayDriverService gatewayDriverService;

    private final FileService fileService;

    /**
     * 校验新增属性的寄存器地址
     */
    @Override
    public Boolean checkAttributeRegAddress(final String driverTableId, final String registerType, final String registerAddress) {
        // The overload loads the row through checkAndGet, which throws DRIVER_NOT_FOUND when it is
        // missing. The check runs against the latest driver sharing this row's driverId, not
        // necessarily this row's version.
        CheckResultDTO results = checkAttributeRegAddress(new DriverRegCheckForm(driverTableId, registerType, registerAddress));
        // A null result or an explicit false fails. A null success passes, since
        // Objects.equals(false, null) is false.
        if (results == null || Objects.equals(false, results.getSuccess())) {
            String msg = results.getMsg();
            // A non-empty message gets a leading comma before it is passed as the exception
            // detail. An empty or null one is passed unchanged.
            if (StringUtils.hasText(msg)) {
                msg = "," + msg;
            }
            throw new IoTPException(ErrorCode.DRIVER_INSTANCE_PARAM_FUNC_CHECK_FAILED, msg);
        }
        return true;
    }


    /**
     * SneakyThrows lets checked exceptions from the jar check propagate without being declared.
     */
    @SneakyThrows
    public CheckResultDTO checkAttributeRegAddress(DriverRegCheckForm form) {
        String driverTableId = form.getDriverTableId();
        GatewayDriver driver = checkAndGet(driverTableId);

        File driverFile = getDriverMainFile(driver);
        // The register list comes from the form, which the Boolean variant built from a single
        // type and address.
        DriverResult result = DriverUtils.checkAttribute(driverFile, form.getRegList());
        // The table id and sign are echoed back unchanged beside the check outcome.
        return getResultVo(driverTableId, result, form.getSign());
    }

    /**
     * Performs two lookups: the table row by id, then the latest driver sharing its driverId.
     * Either one missing throws DRIVER_NOT_FOUND. It returns the latest driver, not the row that
     * was looked up.
     */
    public GatewayDriver checkAndGet(String driverTableId) {
        GatewayDriver gatewayDriver =  gatewayDriverService.getById(driverTableId);
        if (gatewayDriver == null) {
            throw new IoTPException(ErrorCode.DRIVER_NOT_FOUND);
        }
        GatewayDriver driver = shareDriverService.getLatestDriver(gatewayDriver.getDriverId());
        if (driver == null) {
            throw new IoTPException(ErrorCode.DRIVER_NOT_FOUND);
        }
        return driver;
    }

    private File getDriverMainFile(GatewayDriver driver) {
        return new File(getRealPath(driver));
    }

    private CheckResultDTO getResultVo(String driverTableId, DriverResult result, String sign) {
        CheckResultDTO vo = new CheckResultDTO();
        vo.setDriverTableId(driverTableId);
        vo.setSuccess(result.getSuccess());
        vo.setMsg(result.getMessage());
        vo.setSign(sign);
        return vo;
    }


    @Override
    public String getRealPath(GatewayDriver driver) {
        com.jalrivia.os.core.entity.File jarFile = fileService.getById(driver.getFileId());
        if (jarFile == null || jarFile.getRealPath() == null) {
            throw new IoTPException(ErrorCode.FILE_NOT_EXIST);
        }
        return jarFile.getRealPath();
    }
}
