/*
 * Carries an open zip file, its zip input and output streams, and a temporary new zip file as one
 * bundle.
 */
package com.jalrivia.os.dmc.model.dto;

import lombok.Data;

import java.io.File;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@Data
public class DealDriverUpdateDTO {
    private ZipFile          zipFile;
    private ZipInputStream   zipInputStream;
    private ZipOutputStream  zipOutputStream;
    private File             tempNewZipFile;
}
