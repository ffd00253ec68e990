/*
 * Deletes regular files only: a directory or a missing path both give false, without throwing.
 */
package com.quavania.buyer.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 删除文件，文件不存在时返回 false
     */
    public static boolean delete(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
