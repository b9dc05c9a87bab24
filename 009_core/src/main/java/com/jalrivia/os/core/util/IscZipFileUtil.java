/*
 * Reads entries from a wrapped ZipInputStream, skipping directories and entries whose last path
 * segment starts with a dot.
 */
package com.jalrivia.os.core.util;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 描述:  压缩ZIP 文件工具类
 *
 **/
public class IscZipFileUtil {
    private ZipInputStream zipInputStream;

    public IscZipFileUtil(ZipInputStream zipInputStream) {
        this.zipInputStream = zipInputStream;
    }

    /**
     * @return : 获取一个 ZIP Entry，忽略目录和隐藏的文件
     * @throws IOException
     */
    public ZipEntry getNextZipEntry() throws IOException {
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        //若是文件夹或隐藏文件，直接递归取下一个
        if (zipEntry != null) {
            String zipName = zipEntry.getName();
            // Takes the last path segment; for example, "docs/.hidden" gives ".hidden".
            String[] split = zipName.split("/");
            String fileName = split[split.length - 1];
            if (zipEntry.isDirectory() || fileName.startsWith(".")) {
                // Each skipped entry recurses to the next, adding one stack frame; null at the end
                // of the stream ends the recursion and is returned.
                return getNextZipEntry();
            }
        }
        return zipEntry;
    }
}
