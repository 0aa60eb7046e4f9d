/*
 * Uploads one local file as a multipart/form-data POST on a background thread and reports to an
 * optional UploadListener. The caller sets the listener, then runs execute with the file path as
 * the first argument. onPreExecute signals the start, onProgressUpdate forwards percentages, and
 * doInBackground writes the part header, the file bytes and the closing boundary, then reads the
 * reply into mResult. The status code it returns selects the listener call in onPostExecute.
 */
package com.obvevex.jiadian.net.file;

import android.os.AsyncTask;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadAsyncTask extends AsyncTask<String, Float, Integer> {

	private static final String TAG = "UploadAsynckTask";
	private UploadListener mUploadListener;
	private String urlStr;
	/** The response text, handed to the listener on the UI thread in onPostExecute. */
	private String mResult;

	private static final int SUCCESS = 0;
	private static final int ERROR = 1;
	private static final int CANCEL = 2;

	public UploadAsyncTask(String urlStr) {
		this.urlStr = urlStr;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mUploadListener != null)
			mUploadListener.onUploadStart();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Running execute with no arguments throws here, outside the try, so no status code is
		// returned.
		String filePath = params[0];// 上传文件的路径

		URL url = null;

		Log.d(TAG, urlStr);

		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// A fresh random boundary per upload makes it unlikely to appear inside the file bytes.
		String boundary = UUID.randomUUID().toString();// 边界标识 随机生成

		FileInputStream fis = null;
		OutputStream os = null;
		try {
			File uploadFile = new File(filePath);
			url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "gb2312");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data"
					+ ";boundary=" + boundary);

			// Chunked streaming in 102400-byte chunks sends the body as it is written, without
			// buffering the whole file first.
			conn.setChunkedStreamingMode(102400);
			conn.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,*/*");
			conn.setRequestProperty("Accept-Language", "zh-CN");

			conn.connect();

			os = conn.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);

			StringBuffer sb = new StringBuffer();
			sb.append(twoHyphens).append(boundary).append(lineEnd);
			sb.append(
					"Content-Disposition:form-data;name=\""
							+ "img1" + "\";filename=\""
							+ uploadFile.getName() + "\"").append(lineEnd);
			sb.append(lineEnd);// 表明头部信息和内容的分界线。
			// The header is encoded as GB2312, so a non-ASCII file name goes out in that charset.
			dos.write(sb.toString().getBytes("GB2312"));

			fis = new FileInputStream(uploadFile);
			// The byte count from available() serves as the total size for the progress
			// percentage.
			int size = fis.available();
			os = conn.getOutputStream();
			byte[] buffer = new byte[10240];
			int len = 0;
			int total = 0;
			while ((len = fis.read(buffer)) > -1) {
				if (isCancelled()) {
					// The finally block still closes both streams on this early return.
					return CANCEL;
				}
				dos.write(buffer, 0, len);
				total += len;
				// Example: with size 20480, each 10240-byte read reports 50.0 and then 100.0; an
				// empty file never enters the loop, so there is no division by zero.
				publishProgress(total / (size * 1.0f) * 100);
			}
			fis.close();
			// CRLF ends the file content before the closing boundary, which is marked by trailing
			// "--".
			dos.write(lineEnd.getBytes());// 内容和尾部的分界线

			byte[] end_data = (twoHyphens + boundary + twoHyphens + lineEnd)
					.getBytes();// 定义最后比数据分隔线
			dos.write(end_data);// 写上结尾标识
			dos.flush();

			// An HTTP error status makes getInputStream throw, so the upload is reported as ERROR.
			InputStream is = conn.getInputStream();
			int ch;
			buffer = new byte[1024];
			StringBuffer b = new StringBuffer();
			while ((ch = is.read(buffer)) != -1) {
				b.append(new String(buffer, 0, ch, "GB2312"));
			}

			// The whole response arrives as one GB2312-decoded string; onPostExecute reports it.
			mResult = b.toString();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad URL or a missing file, is reported to the listener only
			// as a fixed error message.
			return ERROR;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return SUCCESS;
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		super.onProgressUpdate(values);
		if (mUploadListener != null) {
			mUploadListener.onUploading(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (mUploadListener != null) {
			// With no listener set, the outcome is silently discarded.
			switch (result) {
			case SUCCESS:
				mUploadListener.onUploadComplete(mResult);
				break;

			case ERROR:
				mUploadListener.onUploadError("上传出现异常，请稍后重试" );
				break;

			case CANCEL:
				mUploadListener.onUploadCancelled();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Only logs, because no listener method is called from here.
		Log.d(TAG, "upload canceled");
	}

	/**
	 * Set this before execute, or onUploadStart is missed.
	 */
	public void setUploadListener(UploadListener listener) {
		mUploadListener = listener;
	}

	/**
	 * 上传监听器
	 */
	public interface UploadListener {
		void onUploadStart();

		void onUploading(float progress);

		void onUploadComplete(String result);

		void onUploadError(String errInfo);
		
		void onUploadCancelled();
	}
}
