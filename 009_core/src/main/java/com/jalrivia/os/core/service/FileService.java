/*
 * Declares file operations over the File entity with MyBatis-Plus CRUD: a multipart upload, an
 * ID-based upload taking a Predicate over java.io.File, a type and a hash, saving a local file
 * against a row, two deletions and typed paging.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.File;
import com.jalrivia.os.core.enums.FileTypeEnum;

import java.util.function.Predicate;

import org.springframework.web.multipart.MultipartFile;

public interface FileService extends IService<File> {

    File uploadFile(MultipartFile multipartFile, File file);
    /**
     * Here File means the entity class, so the local file type is written as java.io.File to avoid
     * the name clash.
     */
    File saveFile(java.io.File file, File dbFile);
    File uploadFile(String id, Predicate<java.io.File> zipFileFilter, FileTypeEnum typeEnum, String hashStr);
    Boolean deleteFile(String id);
    IPage<File> page(FileTypeEnum typeEnum, PageRequest pageRequest);
    Boolean deleteFileById(String id);

}
