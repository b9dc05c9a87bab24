package com.jalrivia.os.core.helper;

import com.jalrivia.device.common.util.Joiners;
import com.jalrivia.os.core.properties.FileAccessProperties;

import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Paths of stored files: on disk under storePath/tenant/type, and for HTTP under /httpServer.
 */
@Component
@RequiredArgsConstructor
public class FileAccessHelper {

    private final FileAccessProperties properties;

    public String buildStorePathWithApp(String fileName, String tenant, String typePath) {
        return Paths.get(properties.getStorePath(), tenant, typePath, fileName).toString();
    }

    /**
     * The HTTP path of a file under storePath, e.g. storePath/system/driver/a.jar gives
     * /httpServer/system/driver/a.jar.
     */
    public String buildRelativePath(String realPath) {
        Path relative = Paths.get(properties.getStorePath()).toAbsolutePath().normalize()
                .relativize(Paths.get(realPath).toAbsolutePath().normalize());
        return Joiners.SLASH.join("", properties.getHttpServer(), relative.toString().replace('\\', '/'));
    }
}
