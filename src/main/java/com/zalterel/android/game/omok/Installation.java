package com.zalterel.android.game.omok;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Two small files in the app's own folder: the installation id, made once, and the ad-free expiry
 * (-1, 999 for lifetime, or an epoch millisecond time).
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static final String NOADTIME = "NOADTIME";
	private static String sID = null;

	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					UtilFile.write(installation, UUID.randomUUID().toString().getBytes());
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			sID = new String(UtilFile.readFile(installation.getPath()));
		}
		return sID;
	}

	/**
	 * Throws when the ad-free file has never been written.
	 */
	public static String readInstallationFile(Context context) throws IOException {
		File file = new File(context.getFilesDir(), NOADTIME);
		if (!file.exists()) {
			throw new IOException("no " + NOADTIME);
		}
		return new String(UtilFile.readFile(file.getPath()));
	}

	public static void writeInstallationFile(Context context, String value) throws IOException {
		UtilFile.write(new File(context.getFilesDir(), NOADTIME), value.getBytes());
	}
}
