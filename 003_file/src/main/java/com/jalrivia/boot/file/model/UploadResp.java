package com.jalrivia.boot.file.model;

import lombok.Data;

/**
 * File service answer to an upload: code 0 on success, and data holds the stored file name that
 * download takes as its path.
 */
@Data
public class UploadResp {

    private int code;

    private String message;

    private String data;
}
