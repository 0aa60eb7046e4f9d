/*
 * Builds a multipart/form-data body by hand and streams it over HttpURLConnection in chunked mode.
 * The body is one part per text field, then the optional file part, then the closing boundary. The
 * listener gets onUploadStart first and onUploading after each file slice of at most 10240 bytes.
 * It then gets onUploadComplete with the decoded response, or onUploadError with a fixed message.
 * post never calls onUploadCancelled.
 */
package com.obvevex.jiadian.net.file;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Posts text fields and at most one file as a multipart/form-data request, in the way of
 * UploadAsyncTask but synchronously: call post on a worker thread. The listener is called on that
 * thread.
 */
public class FormFileUploader {

	private static final String TAG = "FormFileUploader";

	/**
	 * Multipart headers and boundaries must be separated by CRLF, not a bare '\n'.
	 */
	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";
	private static final String CHARSET = "UTF-8";

	/**
	 * Sends params as text parts and file (may be null) as a file part to url, then hands the
	 * response text to the listener, or an error message when the upload fails.
	 */
	public static void post(String urlStr, Map<String, String> params,
			FormFile file, UploadListener listener) {
		listener.onUploadStart();
		Log.d(TAG, urlStr);

		// 边界标识 随机生成
		String boundary = UUID.randomUUID().toString();

		// conn and os are declared outside the try, so finally can close them after both success
		// and failure.
		HttpURLConnection conn = null;
		OutputStream os = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data"
					+ ";boundary=" + boundary);
			// Chunked streaming sends the body in 102400-byte chunks without buffering it all or
			// knowing the Content-Length in advance.
			conn.setChunkedStreamingMode(102400);
			conn.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,*/*");
			conn.setRequestProperty("Accept-Language", "zh-CN");

			conn.connect();

			os = conn.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);

			// 文本字段
			StringBuffer sb = new StringBuffer();
			// For params {"uid":"7"} with boundary B, this writes "--B", the Content-Disposition
			// line with name="uid", the text/plain content type, a blank line, then "7", each
			// ended by CRLF.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(TWO_HYPHENS).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"")
						.append(entry.getKey()).append("\"").append(LINE_END);
				sb.append("Content-Type: text/plain; charset=").append(CHARSET)
						.append(LINE_END);
				sb.append(LINE_END);
				// A null field value is sent as an empty part rather than the text "null".
				sb.append(entry.getValue() == null ? "" : entry.getValue())
						.append(LINE_END);
			}
			dos.write(sb.toString().getBytes(CHARSET));

			// 文件
			if (file != null) {
				StringBuffer fileHead = new StringBuffer();
				fileHead.append(TWO_HYPHENS).append(boundary).append(LINE_END);
				fileHead.append("Content-Disposition: form-data; name=\"")
						.append(file.getFormFieldName())
						.append("\"; filename=\"").append(file.getFileName())
						.append("\"").append(LINE_END);
				fileHead.append("Content-Type: ").append(file.getContentType())
						.append(LINE_END);
				fileHead.append(LINE_END);// 头部信息和内容的分界线
				dos.write(fileHead.toString().getBytes(CHARSET));

				// A FormFile built with null data throws NullPointerException here, which the
				// catch turns into onUploadError. Empty data writes no bytes and calls onUploading
				// zero times.
				byte[] data = file.getData();
				int size = data.length;
				int total = 0;
				while (total < size) {
					// For 25000 bytes, the slices are 10240, 10240 and 4520, and progress is
					// reported as about 40.96, 81.92 and 100.
					int len = Math.min(10240, size - total);
					dos.write(data, total, len);
					total += len;
					listener.onUploading(total / (size * 1.0f) * 100);
				}
				// The CRLF closes the file data, so the closing boundary starts on a line of its
				// own.
				dos.write(LINE_END.getBytes(CHARSET));
			}

			// 结尾标识
			dos.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END)
					.getBytes(CHARSET));
			dos.flush();

			// HttpURLConnection throws from getInputStream on HTTP error statuses such as 404 or
			// 500. Those statuses therefore end in onUploadError, not onUploadComplete.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int ch;
			while ((ch = is.read(buffer)) != -1) {
				body.write(buffer, 0, ch);
			}
			is.close();

			// The response is decoded with the charset named by the server, or UTF-8 when none is
			// named.
			listener.onUploadComplete(new String(body.toByteArray(),
					responseCharset(conn.getContentType())));
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, from a bad URL to an error status, reaches the listener as the same
			// message; the cause is only printed.
			listener.onUploadError("上传出现异常，请稍后重试");
		} finally {
			// The stream is closed before the connection is disconnected, and a failed close is
			// only printed, so the upload's own result stands.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The charset named in a Content-Type header, else UTF-8. */
	private static String responseCharset(String contentType) {
		// For "text/html; charset=\"GBK\"" the loop returns GBK. The lowercase copy is used only
		// for the test, so "Charset=" also matches, while the name itself keeps its case.
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "");
				}
			}
		}
		return CHARSET;
	}

	/**
	 * 上传监听器
	 */
	public interface UploadListener {
		void onUploadStart();

		void onUploading(float progress);

		void onUploadComplete(String result);

		void onUploadError(String errInfo);

		/**
		 * Part of the interface, but post itself never calls it.
		 */
		void onUploadCancelled();
	}
}
