package com.zalterel.android.game.omok;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Whole-file reads and writes by path.
 */
public class UtilFile {

	public static boolean isExistFile(String path) {
		return new File(path).isFile();
	}

	/**
	 * Returns an empty array when the file cannot be read.
	 */
	public static byte[] readFile(String path) {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return new byte[0];
		}
		return data;
	}

	/**
	 * True when the folder exists afterwards.
	 */
	public static boolean mkDir(File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}

	public static void write(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
