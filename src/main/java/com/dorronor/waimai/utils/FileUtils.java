/*
 * Deletes folders recursively. delAllFile deletes every file in a directory; for each subdirectory
 * it calls itself to empty it, then calls delFolder to remove it. delFolder empties a folder the
 * same way and then deletes the folder.
 */
package com.dorronor.waimai.utils;

import java.io.File;

public class FileUtils {

	/**
	 * 清除指定文件夹下所有文件
	 * 
	 * @param path
	 *            路径
	 * @return 是否删除过子文件夹
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;

		File file = new File(path);
		boolean exists = file.exists();
		// A missing path or a plain file returns false and deletes nothing.
		if (!exists) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			//如果path以分隔符结尾，用"path"+"文件名";否则"path"+分隔符+"文件名"。
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			//判断是否是文件夹
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);//删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);//再删除空文件夹
				// This is set when a subdirectory is found, whether or not deleting it worked.
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 清除指定文件夹
	 * 
	 * @param folderPath
	 *            路径
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); //删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			File myFilePath = new File(filePath);
			// File.delete only removes an empty directory, so the contents must be removed first.
			myFilePath.delete(); //删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
