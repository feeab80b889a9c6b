/*
 * Static helpers: a toast wrapper, a blocking HTTP GET that returns the response body as text, the
 * stream reader it uses, a ListView sizer and a day offset for dates. fetchUrl reads the body
 * through readStream, which closes the stream it is given. Because fetchUrl blocks on the network,
 * on Android it has to run off the main thread.
 */
package me.gold.day.android.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Calendar;

public class AppUtils {
	public static final boolean DEBUG = false;
	
	/**
	 * Both timeouts are in milliseconds and are applied separately, one to connecting and one to
	 * reading.
	 */
	static final int CONNECT_TIMEOUT = 10000;
		
	static final int READ_TIMEOUT = 10000;

	public static String TAG = "AndroidUtils";

	String content = new String();

	/**
	 * 消息提示封装
	 * */
	@SuppressLint("ShowToast")
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 获取地址 */
	public static String fetchUrl(String url) throws Exception {
		// The result stays empty for any status other than 200, so callers cannot tell an error
		// status from an empty body.
		String doc = "";

		URL murl = new URL(url);
		HttpURLConnection conn = null;

		try {
			conn = (HttpURLConnection) murl.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("User-Agent", "Android");

			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				byte[] b = readStream(new BufferedInputStream(is));
				// The bytes are decoded with the platform default charset.
				doc = new String(b);
				conn.disconnect();
			}

		} catch (ProtocolException e) {
			throw new Exception(e);
		} catch (Exception e) {
			throw new Exception(e);
		}

		return doc;
	}

	/** 获取数据流 */
	public static byte[] readStream(InputStream is) throws Exception {

		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies the input in 1024-byte chunks until read returns -1, then closes the input, so
		// the caller must not reuse it.
		while ((len = is.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		outstream.close();
		is.close();
		return outstream.toByteArray();
	}

	/** 设置ListView 控件适应内容 */
	public static void setListViewHeightToContent(ListView listView) {
		// Without an adapter the height is left unchanged.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int count = listAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// Each row is built fresh and measured with no constraints, so it reports its
				// natural height whatever the list's width.
				View listItem = listAdapter.getView(i, null, listView);

				listItem.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec.UNSPECIFIED);

				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
			params.height = totalHeight
					+ listView.getDividerHeight()
					* (listAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}

	/** 天数加减 */
	@SuppressLint("SimpleDateFormat")
	public static java.util.Date addDays(java.util.Date dd, int num) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dd);
		// Calendar rolls over out-of-range days, so January 31 plus 1 gives February 1, and a
		// negative num moves back.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + num);
		return cal.getTime();
	}
}
