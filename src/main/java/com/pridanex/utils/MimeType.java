package com.pridanex.utils;

import java.io.File;

/**
 * 按扩展名取文件的 MIME 类型
 */
public class MimeType {
	/**
	 * Keys carry the leading dot and are lower case, matching the substring from the last dot that
	 * the lookup builds.
	 */
	private static final String[][] TYPES = {
		{ ".apk", "application/vnd.android.package-archive" },
		{ ".doc", "application/msword" },
		{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
		{ ".xls", "application/vnd.ms-excel" },
		{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
		{ ".ppt", "application/vnd.ms-powerpoint" },
		{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
		{ ".pdf", "application/pdf" },
		{ ".zip", "application/zip" },
		{ ".txt", "text/plain" },
		{ ".htm", "text/html" },
		{ ".html", "text/html" },
		{ ".jpg", "image/jpeg" },
		{ ".jpeg", "image/jpeg" },
		{ ".png", "image/png" },
		{ ".gif", "image/gif" },
		{ ".bmp", "image/bmp" },
		{ ".mp3", "audio/x-mpeg" },
		{ ".wav", "audio/x-wav" },
		{ ".mp4", "video/mp4" },
		{ ".3gp", "video/3gpp" },
		{ ".avi", "video/x-msvideo" }
	};

	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf(".");
		if (dot < 0) {
			return "*/*";
		}
		String end = name.substring(dot).toLowerCase();
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][0].equals(end)) {
				return TYPES[i][1];
			}
		}
		return "*/*";
	}
}
