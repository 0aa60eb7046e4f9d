package com.dalmerel.common;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.obvevex.jiadian.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The settings' update check: the app's own version, the server's version (its answer to
 * Constant.UPDATE_VERSION is the plain version number, e.g. "1.1"), and the dialogs that offer
 * the new package (downloaded as djm.apk) or say there is none.
 */
public class UpdateManager {

	/** The package's name on the server and in the download folder. */
	private static final String UPDATE_SERVERAPK = "djm.apk";

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** The app's versionName, e.g. "1.0"; "0" when the package cannot be read. */
	public String getVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * Asks the server for its version, e.g. "1.1" or "1.0.2"; blocks, so run it off the main
	 * thread. null when it fails or the answer is no version.
	 */
	public String getServerVer() {
		InputStream in = new MyCommon().requestData(Constant.JIADIAN_BASE_URL + Constant.UPDATE_VERSION);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				text.write(buf, 0, n);
			}
			in.close();
			String ver = text.toString("utf-8").trim();
			return ver.matches("[0-9]+(\\.[0-9]+)*") ? ver : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Compares two versions part by part as numbers, so "1.10" is above "1.9" and "1.0.1" above
	 * "1.0"; a missing part counts as 0, and a part's leading digits alone are read. Below zero
	 * when a is older than b, zero when they are the same, above zero when a is newer.
	 */
	public static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(versionPart(x, i), versionPart(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].trim().replaceAll("[^0-9].*", "") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	/** Offers the new version; on consent the system downloads it as djm.apk and notifies when done. */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage("发现新版本，是否立即下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/** Tells the user the installed version is the newest. */
	public void notNewVersionUpdate() {
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage("当前已是最新版本")
				.setPositiveButton("确定", null)
				.show();
	}

	private void downloadApk() {
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(Constant.JIADIAN_BASE_URL + UPDATE_SERVERAPK));
		request.setMimeType("application/vnd.android.package-archive");
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, UPDATE_SERVERAPK);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		Toast.makeText(mContext, "正在下载新版本...", Toast.LENGTH_SHORT).show();
	}
}
