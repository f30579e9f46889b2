/*
 * Sends form fields and files as one multipart/form-data POST over HttpURLConnection. The body is
 * written straight to the connection's output stream: first one part per text parameter, then one
 * part per file with its bytes copied in 1KB chunks, then the closing delimiter. The single-file
 * post wraps its file in an array and delegates. Any I/O error is thrown to the caller, and only
 * status 200 counts as success.
 */
package com.example.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data提交表单字段和文件
 */
public class SocketHttpRequester {
	private static final String ENTER = "\r\n";

	/**
	 * 上传一个文件
	 * @return 服务器返回200时为true
	 */
	public static boolean post(String path, Map<String, String> params, FormFile file) throws Exception {
		return post(path, params, new FormFile[] { file });
	}

	/**
	 * 上传多个文件
	 * @return 服务器返回200时为true
	 */
	public static boolean post(String path, Map<String, String> params, FormFile[] files) throws Exception {
		// The boundary must not occur in the body; a millisecond timestamp after the dashes makes
		// each request's boundary differ, and the header value below must match it exactly.
		String boundary = "---------------------------" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		// 文本字段
		for (Map.Entry<String, String> entry : params.entrySet()) {
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(boundary).append(ENTER);
			// Each text part is a delimiter line, a Content-Disposition line, an empty line, then
			// the value and CRLF.
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(ENTER);
			sb.append(ENTER);
			sb.append(entry.getValue()).append(ENTER);
			out.write(sb.toString().getBytes("UTF-8"));
		}
		// 文件
		for (FormFile formFile : files) {
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(boundary).append(ENTER);
			sb.append("Content-Disposition: form-data; name=\"").append(formFile.getParameterName())
					.append("\"; filename=\"").append(formFile.getFilename()).append("\"").append(ENTER);
			sb.append("Content-Type: ").append(formFile.getContentType()).append(ENTER);
			sb.append(ENTER);
			out.write(sb.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(formFile.getFile());
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at end of file; only the len bytes actually read are written.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The CRLF ends the file content so the next delimiter starts on its own line.
			out.write(ENTER.getBytes("UTF-8"));
		}
		// The final delimiter carries a trailing "--" to mark the end of the body.
		out.write(("--" + boundary + "--" + ENTER).getBytes("UTF-8"));
		out.flush();
		out.close();
		// Waits for the server's reply; any code other than 200, including other 2xx codes,
		// returns false.
		int code = conn.getResponseCode();
		conn.disconnect();
		return code == 200;
	}
}
