package com.jalrivia.os.driver.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * 更新包的MD5：总MD5为各文件MD5（小写十六进制）按顺序拼接后的MD5
 */
public final class FileMD5Utils {

    private FileMD5Utils() {
    }

    public static String getFileListMd5(List<File> fileList) throws IOException {
        List<String> md5List = new ArrayList<>();
        for (File file : fileList) {
            md5List.add(md5Hex(Files.readAllBytes(file.toPath())));
        }
        return getTotalMd5(md5List);
    }

    public static String getTotalMd5(List<String> md5List) {
        return md5Hex(String.join("", md5List).getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
