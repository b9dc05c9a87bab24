/*
 * Stores uploaded or local files on disk and records each one as a File entity. uploadFile and
 * saveFile check the name, add a timestamp prefix and build the storage path through
 * FileAccessHelper under the current principal and the file type's folder. They then copy the
 * bytes and call saveDmcFile, which fills in size, MD5 and tenant before inserting the row. A
 * second uploadFile lets a caller-supplied predicate write the file itself. deleteFileById removes
 * the row and then the disk file found at its realPath.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.File;
import com.jalrivia.os.core.enums.FileTypeEnum;
import com.jalrivia.os.core.helper.FileAccessHelper;
import com.jalrivia.os.core.mapper.FileMapper;
import com.jalrivia.os.core.service.FileService;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.DigestUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 文件类 服务实现类
 * </p>
 *
 */
@Service
public class FileServiceImpl extends ServiceImpl<FileMapper, File> implements FileService {
    private static final Logger log = LoggerFactory.getLogger(FileServiceImpl.class);

    /**
     * matches() must cover the whole name, so only 1 to 64 letters, digits, underscores,
     * parentheses, dots or hyphens pass. "report(1).pdf" is accepted, while "my file.pdf" and any
     * name containing a slash are rejected.
     */
    private static final Pattern pattern = Pattern.compile("[A-Za-z0-9_().-]{1,64}");

    private final FileAccessHelper fileAccessHelper;

    @Transactional(rollbackFor = Exception.class)
    @Override
    public File uploadFile(MultipartFile file, File dmcFile) {
        try (InputStream inputStream = file.getInputStream()) {
            // The name is checked before any path is built or byte is written. A null name fails
            // inside Pattern.matcher with a NullPointerException rather than
            // FILE_NAME_VALIDATE_FAIL.
            checkFileName(file.getOriginalFilename());
            String fileName = file.getOriginalFilename();
            // The prefix has second precision, so two uploads of the same name in the same second
            // build the same realPath.
            String prefix = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss")) + "_";
            String realPath = fileAccessHelper.buildStorePathWithApp(prefix + fileName, SecurityContextHolder.getPrincipal(), dmcFile.getFileType().getPath());
            String path = fileAccessHelper.buildRelativePath(realPath);
            // The stored fileName keeps the original name without the prefix. Only filePath and
            // realPath carry the prefix.
            dmcFile.setFileName(fileName);
            dmcFile.setFilePath(path);
            // realPath is the absolute location that deleteFileById later deletes, and filePath is
            // the relative form saved for other uses.
            dmcFile.setRealPath(realPath);
            java.io.File tempFile = new java.io.File(realPath);
            // commons-io creates any missing parent directories before it writes the stream.
            FileUtils.copyInputStreamToFile(inputStream, tempFile);
            return saveDmcFile(dmcFile, tempFile);
        } catch (IOException e) {
            log.warn("上传文件异常", e);
            throw new IoTPException(ErrorCode.FILE_UPLOAD_ERROR);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public File saveFile(java.io.File file, File dmcFile) {
        checkFileName(file.getName());
        String fileName = file.getName();
        String prefix = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss")) + "_";
        String realPath = fileAccessHelper.buildStorePathWithApp(prefix + fileName, SecurityContextHolder.getPrincipal(), dmcFile.getFileType().getPath());
        String path = fileAccessHelper.buildRelativePath(realPath);
        dmcFile.setFileName(fileName);
        dmcFile.setFilePath(path);
        dmcFile.setRealPath(realPath);
        java.io.File tempFile;
        // Only the copy is guarded here, so a failure while saving the row propagates as is rather
        // than being turned into FILE_UPLOAD_ERROR.
        try {
            tempFile = new java.io.File(realPath);
            FileUtils.copyFile(file, tempFile);
        } catch (IOException e) {
            log.warn("上传文件异常", e);
            throw new IoTPException(ErrorCode.FILE_UPLOAD_ERROR);
        }
        return saveDmcFile(dmcFile, tempFile);
    }


    private void checkFileName(String name) {
        Matcher matcher = pattern.matcher(name);
        if (!matcher.matches()) {
            throw new IoTPException(ErrorCode.FILE_NAME_VALIDATE_FAIL);
        }
    }

    /**
     * Size and MD5 are taken from the written copy when one is given. The tenant is always set
     * from the current principal before save inserts the row.
     */
    private File saveDmcFile(File dmcFile, java.io.File tempFile) {
        if (tempFile != null) {
            dmcFile.setFileSize(tempFile.length());
            dmcFile.setFileMd5(getFileMd5(tempFile));
        }
        dmcFile.setTenantId(SecurityContextHolder.getPrincipal());
        this.save(dmcFile);
        return dmcFile;
    }

    public String getFileMd5(java.io.File file) {
        // Streams the file into a lowercase hex MD5 digest. Any failure is logged and returns an
        // empty string instead of throwing, so the row is still saved.
        try (InputStream inputStream = new FileInputStream(file)) {
            return DigestUtils.md5DigestAsHex(inputStream);
        } catch (Exception e) {
            log.error("获取文件md5失败", e);
            return "";
        }
    }

    @Override
    public File uploadFile(String fileName, Predicate<java.io.File> predicate, FileTypeEnum fileType, String remark) {
        // This path uses the name as given: it is neither checked against the pattern nor given a
        // timestamp prefix.
        String realPath = fileAccessHelper.buildStorePathWithApp(fileName, SecurityContextHolder.getPrincipal(), fileType.getPath());
        java.io.File file = new java.io.File(realPath);
        try {
            // The parent directory must exist before the predicate runs, because the predicate is
            // expected to write the file at this path.
            FileUtils.forceMkdirParent(file);
        } catch (IOException e) {
            log.error("上传文件失败", e);
            throw new IoTPException(ErrorCode.FILE_UPLOAD_FAILURE);
        }
        // A false result means no row is saved and the caller gets null.
        if (!predicate.test(file)) {
            return null;
        }
        String path = fileAccessHelper.buildRelativePath(realPath);
        File dmcFile = new File();
        dmcFile.setFileName(fileName);
        dmcFile.setFilePath(path);
        dmcFile.setRemark(remark);
        dmcFile.setFileType(fileType);
        dmcFile.setRealPath(realPath);
        // If the predicate returned true but wrote nothing, File.length gives 0 and the MD5 read
        // fails, so the row records size 0.
        return saveDmcFile(dmcFile, file);
    }

    @Override
    public Boolean deleteFile(String path) {
        java.io.File tempFile = new java.io.File(path);
        // A path that does not exist counts as a successful delete. deleteQuietly returns false on
        // failure instead of throwing, and it removes a directory together with its contents.
        if (tempFile.exists()) {
            return FileUtils.deleteQuietly(tempFile);
        }
        return true;
    }

    @Override
    public IPage<File> page(FileTypeEnum fileType, PageRequest page) {
        // A null fileType lists files of every type, newest createdAt first.
        return this.page(page.toPage(), Wrappers.lambdaQuery(File.class)
                .eq(fileType != null, File::getFileType, fileType)
                .orderByDesc(File::getCreatedAt)
        );
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean deleteFileById(String id) {
        File file = baseMapper.selectById(id);
        if (file == null) {
            throw new IoTPException(ErrorCode.FILE_NOT_EXIST);
        }
        // The row is removed first, and the result of the disk delete is ignored. The return value
        // therefore reports only whether the row was removed.
        boolean result = this.removeById(id);
        deleteFile(file.getRealPath());
        return result;
    }

    public FileServiceImpl(final FileAccessHelper fileAccessHelper) {
        this.fileAccessHelper = fileAccessHelper;
    }
}
