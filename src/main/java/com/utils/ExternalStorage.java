/*
 * Builds paths under the external storage root; only getSDCardFilePath creates the folder.
 */
package com.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储路径工具，目录都建在外部存储根目录下。
 */
public class ExternalStorage {

    /**
     * 返回目录（name 为空时）或目录下文件的路径，目录不存在时先创建
     */
    public static String getSDCardFilePath(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The mkdirs result is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        return name == null ? dir.getPath() : new File(dir, name).getPath();
    }

    public static File getSDCardFile(String folder, String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), folder), name);
    }
}
