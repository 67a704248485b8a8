/*
 * Sends a URL-encoded form POST and returns the response body read as UTF-8.
 */
package com.pridanex.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单 POST 请求, 失败时返回 "{}"
 */
public class SendPost {

	public static String sendPost(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined with "&" in the map's iteration order, with keys and values encoded
			// as UTF-8. For example, a=1 and b="x y" give "a=1&b=x+y". A null key or value throws
			// inside the try and yields "{}".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append("&");
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is known in advance, so the request is sent with a fixed
			// Content-Length instead of being buffered.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			String response = FileUtils.readString(conn.getInputStream());
			conn.disconnect();
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure answers "{}", including an error status that makes getInputStream throw.
			return "{}";
		}
	}
}
