/*
 * Pairs an uploaded file's client-side name with the temporary file that holds its bytes.
 */
package com.jalrivia.os.core.dto;

import java.io.File;

import lombok.Data;

/**
 * 请求中上传的文件, 已存到临时文件
 */
@Data
public class RequestFileDTO {

    private String originFilename;

    private File file;
}
