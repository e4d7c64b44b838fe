/*
 * Makes an imagedir folder under external storage and then its image subfolder, which takes two
 * calls: the first creates only imagedir, and a later call sets the static imagedir field and
 * creates image. It returns true only when a folder was just made.
 */
package com.utils;

import android.os.Environment;

import java.io.File;

public class CreateNewFile {
	public static File imagedir;
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static  boolean  createFile() {
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/imagedir");
		if (!file.exists()) {
			boolean isCreateSuccess = file.mkdir();
			if (isCreateSuccess) {
				LoggerUtils.Info("文件建成：", file.getAbsolutePath());
				return true;
			} else {
				LoggerUtils.Info("文件没建成：", file.getAbsolutePath());
				return false;
			}
		} else {
			if (file.exists()) {
				imagedir = new File(file, "image");
				if (!imagedir.exists()) {
					boolean isCreateSuccess = imagedir.mkdir();
					if (isCreateSuccess) {
						LoggerUtils.Info("图片文件夹建成", file.getAbsolutePath());
						return true;
					}
				}

			}
		}
		// Reached when image already exists or its mkdir fails; imagedir is set in both cases.
		return false;
	}
}
