/*
 * Singleton for UTF-8 text cache files. getData reads a whole file into a string, and saveData
 * overwrites a file after creating its directories. deleteAllFile and getFileSize act on the
 * entries directly inside one directory. Read errors return "", while write errors are only
 * printed.
 */
package com.valbevik.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写（缓存文件）
 */
public class FileUtil {

	private static FileUtil instance;

	private FileUtil() {
	}

	public static FileUtil getInstance() {
		if (instance == null) {
			instance = new FileUtil();
		}
		return instance;
	}

	/**
	 * 读取文本文件，文件不存在或读取失败返回 ""
	 */
	public String getData(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 4096-byte chunks and keeps the whole file in memory before decoding.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding only after every chunk is collected means a multi-byte UTF-8 character
			// split across two reads is still decoded correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * 保存文本到文件（覆盖），目录不存在时创建
	 */
	public void saveData(String path, String text) {
		File file = new File(path);
		// mkdirs returns false when the directories already exist; its result is ignored, and the
		// file open below reports any real failure.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 删除目录下的所有文件（保留目录本身；目录里只有缓存文件，没有子目录）
	 */
	public void deleteAllFile(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// File.delete fails on a directory that is not empty, so only plain files and empty
			// subdirectories are removed.
			file.delete();
		}
	}

	/**
	 * 目录下所有文件的大小（字节）
	 */
	public long getFileSize(String dirPath) {
		long size = 0;
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			// length() of a subdirectory does not include its contents, so only the sizes of
			// top-level files add up correctly.
			size += file.length();
		}
		return size;
	}

	/**
	 * Any error from close is discarded, so cleanup in a finally block cannot replace the method's
	 * result.
	 */
	private void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
