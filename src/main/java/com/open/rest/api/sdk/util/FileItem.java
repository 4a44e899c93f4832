package com.open.rest.api.sdk.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 上传的文件：来自本地文件，或文件名加字节内容
 */
public class FileItem {
    private File file;
    private String fileName;
    private byte[] content;

    public FileItem(File file) {
        this.file = file;
        this.fileName = file.getName();
    }

    public FileItem(String fileName, byte[] content) {
        this.fileName = fileName;
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @return 文件内容；由 File 构造时从文件读取
     */
    public byte[] getContent() throws IOException {
        return file != null ? Files.readAllBytes(file.toPath()) : content;
    }
}
