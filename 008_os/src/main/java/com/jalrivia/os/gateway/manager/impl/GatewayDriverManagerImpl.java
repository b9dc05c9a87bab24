/*
 * Lists, adds and deletes gateway drivers while keeping CacheCenter's gateway driver map in step
 * with the table. Deleting also removes the driver's file record and, off Windows, the file or
 * directory on disk.
 */
package com.jalrivia.os.gateway.manager.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.jalrivia.os.core.entity.File;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.service.FileService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.gateway.manager.GatewayDriverManager;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.utils.CommonUtils;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class GatewayDriverManagerImpl implements GatewayDriverManager {
    @Autowired
    private GatewayDriverService gatewayDriverService;

    @Autowired
    private CacheCenter cacheCenter;

    @Autowired
    private FileService fileService;

    @Override
    public List<GatewayDriver> list(String gatewayId, String driverName) {
        LambdaQueryWrapper<GatewayDriver> driverQuery = Wrappers.lambdaQuery(GatewayDriver.class);

        // The name filter is applied only when driverName is non-blank; otherwise every driver is
        // listed.
        driverQuery.like(StringUtils.isNotBlank(driverName), GatewayDriver::getFileName, driverName);

        return gatewayDriverService.list(driverQuery);
    }

    @Override
    public GatewayDriver add(GatewayDriver gatewayDriver) {
        GatewayDriver newGatewayDriver = gatewayDriverService.add(gatewayDriver);

        // The cache key is the id of the driver returned by the service.
        cacheCenter.getGatewayDriverMap().put(newGatewayDriver.getId(), newGatewayDriver);

        return newGatewayDriver;
    }

    @Override
    public Boolean del(String id) throws IOException {
        // An unknown id returns false without touching the table, cache or files.
        GatewayDriver gatewayDriver = gatewayDriverService.getById(id);
        if (gatewayDriver != null) {
            Boolean result = gatewayDriverService.delete(id);
            // The cache entry is dropped whatever the delete returned.
            cacheCenter.getGatewayDriverMap().remove(id);

            File file = fileService.getById(gatewayDriver.getFileId());
            if (file != null) {
                fileService.removeById(file.getFileId());

                // 非Windows系统下删除驱动文件
                java.io.File driverDir = new java.io.File(file.getRealPath());
                // forceDelete removes a file or a whole directory and throws IOException on
                // failure, which this method declares. On Windows only the record goes, and the
                // path stays on disk.
                if (!CommonUtils.isWindows() && driverDir.exists()) {
                    FileUtils.forceDelete(driverDir);
                }
            }
            return result;
        }

        return false;
    }
}
