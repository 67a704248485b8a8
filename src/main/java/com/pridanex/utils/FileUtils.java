/*
 * Helpers for files under the app's folder on external storage, copying from assets, zip
 * extraction and plain HTTP GET. Local paths are appended to the root string without an added
 * separator. The writing and checking helpers compare canonical paths against a base folder and
 * reject anything outside it. readString and copy are the shared stream helpers the rest build on.
 * The remote helpers answer "{}" on failure, and getAndSaveRemote uses that value to decide
 * whether to save.
 */
package com.pridanex.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件工具: 本地路径都相对于 <存储>/Pridanex/app ("_db/user.json" 即 .../Pridanex/app_db/user.json)
 */
public class FileUtils {

	private static String getRootPath() {
		// There is no trailing slash, so the local part is joined as it stands: "/mine/a.html"
		// lands inside app, while "_db" joins onto the folder name itself.
		return Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
	}

	/**
	 * 把 assets 下 folder 目录里的文件复制到 dir
	 */
	public static void CopyAssets(Context context, String folder, String dir) {
		File outDir = new File(dir);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		try {
			// list gives only the names directly under folder, so nothing deeper is reached.
			String[] names = context.getAssets().list(folder);
			for (int i = 0; i < names.length; i++) {
				InputStream in;
				try {
					in = context.getAssets().open(folder + "/" + names[i]);
				} catch (IOException e) {
					// 子目录, 不复制
					continue;
				}
				// An existing file with the same name is overwritten.
				OutputStream out = new FileOutputStream(new File(outDir, names[i]));
				copy(in, out);
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解压 zip 到 folderPath, 条目不能落到 folderPath 之外
	 */
	public void upZipFile(File zipFile, String folderPath) throws IOException {
		File outDir = new File(folderPath);
		// The trailing separator stops a sibling folder from passing the prefix check. For
		// example, with base "/a/out/", the path "/a/out2/x" fails.
		String base = outDir.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(outDir, entry.getName());
				// An entry whose name resolves outside the folder, such as "../x", is skipped
				// without failing the rest of the extraction.
				if (!file.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file's parent folders are made first, since a file entry can come before any
				// entry for its folder.
				file.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				copy(in, out);
				in.close();
				out.close();
			}
		} finally {
			// The archive is closed even when a copy throws, and the exception still reaches the
			// caller.
			zf.close();
		}
	}

	/**
	 * 读取本地文件, 不存在时返回 null
	 */
	public static String getLocalFileString(String local) {
		// A read failure is answered the same way as a missing file, with null.
		File file = new File(getRootPath() + local);
		if (!file.exists()) {
			return null;
		}
		try {
			return readString(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把字符串写入本地文件 (会创建上级目录)
	 */
	public static boolean StringToFile(String data, String local) {
		File file = new File(getRootPath() + local);
		try {
			// The allowed base is the whole Pridanex folder, not just app. This is why locals like
			// "_db/user.json", which resolve into app_db, are still accepted.
			String base = new File(Environment.getExternalStorageDirectory(), "Pridanex").getCanonicalPath()
					+ File.separator;
			if (!file.getCanonicalPath().startsWith(base)) {
				return false;
			}
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			// The text is always written as UTF-8, matching readString, and any existing file is
			// replaced.
			out.write(data.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 页面地址 (相对于 app 目录, 可带 ? 参数) 是否落在 app 目录之内
	 */
	public static boolean isInAppFolder(String url) {
		if (url == null) {
			return false;
		}
		// Only the part before the first ? or # is checked. Percent escapes are decoded first, so
		// "%2e%2e" counts as "..", and backslashes become slashes.
		String path = Uri.decode(url.split("[?#]", 2)[0]).replace('\\', '/');
		try {
			String base = new File(getRootPath()).getCanonicalPath() + File.separator;
			// Canonical paths resolve "..". For example, "/../x.html" resolves to the Pridanex
			// folder itself, and "_db/x" resolves to app_db; both answer false.
			return new File(getRootPath() + path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean deletFile(String local) {
		return new File(getRootPath() + local).delete();
	}

	/**
	 * 路径或网址中最后一个 / 之后的文件名 (去掉 ? 之后的参数)
	 */
	public static String getFilename(String path) {
		// With no slash, lastIndexOf gives -1 and the whole string is kept. For example,
		// "a/b/c.png?v=2" gives "c.png".
		String name = path.substring(path.lastIndexOf("/") + 1);
		int q = name.indexOf("?");
		if (q != -1) {
			name = name.substring(0, q);
		}
		return name;
	}

	/**
	 * 最后一个 / 之前的部分
	 */
	public static String getOutsideName(String path) {
		// For example, "a/b/c.png" gives "a/b".
		int index = path.lastIndexOf("/");
		if (index == -1) {
			return "";
		}
		return path.substring(0, index);
	}

	/**
	 * GET 请求, 失败时返回 "{}"
	 */
	public static String httpGetString(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// Connecting may take up to 10 s, and each read up to 20 s, before a timeout lands in
			// the catch.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			String data = readString(conn.getInputStream());
			conn.disconnect();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			// "{}" is also the failure marker, so callers cannot tell a real "{}" reply from a
			// failure.
			return "{}";
		}
	}

	/**
	 * 获取远程数据, 成功且 local 不为空时保存到本地
	 */
	public static String getAndSaveRemote(String url, String local) {
		String result = httpGetString(url);
		// Nothing is saved on failure or when local is null or empty, so any copy saved earlier
		// stays as it was.
		if (!"{}".equals(result) && local != null && !"".equals(local)) {
			StringToFile(result, local);
		}
		return result;
	}

	/**
	 * 在线程中获取远程数据, 结果放在 msg.obj 和 bundle 的 "data" 中发给 handler
	 */
	public static void beginGetAndSaveRemote(final String url, final int what, final String local,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = getAndSaveRemote(url, local);
				// The result goes both into msg.obj and under "data" in the bundle, so the handler
				// may read either. It is "{}" on failure, and it arrives on the handler's own
				// thread.
				Message msg = handler.obtainMessage(what, result);
				Bundle bundle = new Bundle();
				bundle.putString("data", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 去掉制表符和换行, 以便放进 javascript: 地址
	 */
	public static String replaceBlank(String str) {
		// Only tabs, carriage returns and line feeds are removed; spaces stay.
		return str.replaceAll("\t|\r|\n", "");
	}

	/** 读完输入流并关闭, 按 UTF-8 返回字符串 */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		// Closes the input on success. The output is in memory and needs no closing.
		in.close();
		return out.toString("UTF-8");
	}

	/** 把输入流全部写到输出流 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads 8 KB at a time until end of stream. Neither stream is closed here; closing is left
		// to the callers.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
