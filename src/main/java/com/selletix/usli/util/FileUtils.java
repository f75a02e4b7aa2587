/*
 * Checks whether a path exists on disk, through one shared instance made when the class loads.
 */
package com.selletix.usli.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {
	private static FileUtils fileUtils = new FileUtils();

	public static FileUtils getInstance() {
		return fileUtils;
	}

	public boolean isFileExist(String path) {
		return new File(path).exists();
	}
}
