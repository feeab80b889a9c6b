/*
 * Builds a device fingerprint by joining whatever identifiers can be read and hashing the result.
 * Each source sits in its own try block, so a missing permission, an absent service or a null
 * return only drops that piece while the rest still contribute. The id therefore stays the same
 * only while the same set of sources succeeds.
 */
package me.gold.day.android.tools;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdUtils {
	public static String logTag = "OpenUidUtils";
	/**
	 * Read once from LiveRoomUtils.DEBUG when the class loads, and only gates the log line that
	 * prints the final id.
	 */
	public static boolean debugMode = LiveRoomUtils.DEBUG;
	
	/**
	 * Appends in a fixed order: Android ID, telephony device id, twelve Build digits, Wi-Fi MAC,
	 * then Bluetooth MAC. Returns a 32-character upper-case hex MD5 of that string, or the raw
	 * string when MD5 is unavailable.
	 */
	public static String getUniqueId(Context context) {
		StringBuffer sb = new StringBuffer();
		// 获取AndroidId
		try {

			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) {
				sb.append(androidId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LiveLog.logError(logTag, "get androidId error");
		}

		// 获取TelephonyManager信息
		try {

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			String deviceId = tm.getDeviceId();
			if (deviceId != null) {
				sb.append(deviceId);
			}

		} catch (Exception e) {

			e.printStackTrace();
			LiveLog.logError(logTag, "get TelephonyManager deviceId error");

		}

		// 获取主板信息等
		try {
			// Each Build field adds one digit, its length modulo 10, and a null field counts as
			// length 0. For example, a BRAND of "google" adds "6" and a 12-character MODEL adds
			// "2".
			sb.append(valueOrDefault(Build.BOARD, "").length() % 10);
			sb.append(valueOrDefault(Build.BRAND, "").length() % 10);
			sb.append(valueOrDefault(Build.CPU_ABI, "").length() % 10);
			sb.append(valueOrDefault(Build.DEVICE, "").length() % 10);
			sb.append(valueOrDefault(Build.HOST, "").length() % 10);
			sb.append(valueOrDefault(Build.ID, "").length() % 10);
			sb.append(valueOrDefault(Build.MANUFACTURER, "").length() % 10);
			sb.append(valueOrDefault(Build.MODEL, "").length() % 10);
			sb.append(valueOrDefault(Build.PRODUCT, "").length() % 10);
			sb.append(valueOrDefault(Build.TAGS, "").length() % 10);
			sb.append(valueOrDefault(Build.TYPE, "").length() % 10);
			sb.append(valueOrDefault(Build.USER, "").length() % 10);
		} catch (Exception e) {
			e.printStackTrace();
			LiveLog.logError(logTag, "get phone info error");
		}

		try {
			// 获取WLAN MAC地址
			{
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				String macAddress = wm.getConnectionInfo().getMacAddress();
				if (macAddress != null) {
					sb.append(macAddress);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LiveLog.logError(logTag, "get WifiManager macAddress error");
		}

		try {
			//蓝牙的BTMAC
			{
				BluetoothAdapter bi = BluetoothAdapter.getDefaultAdapter();
				String bluetoothMac = bi.getAddress();
				if (bluetoothMac != null) {
					sb.append(bluetoothMac);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LiveLog.logError(logTag, "get bluetooth error");
		}

		// MD5 of the collected identifiers as upper-case hex
		String mUniqueIDStr = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(sb.toString().getBytes(), 0, sb.length());
			byte[] result = digest.digest();
			mUniqueIDStr = new String();
			for (int i = 0; i < result.length; i++) {
				// Masking turns the signed byte into 0..255, so -1 becomes 0xff and prints as
				// "ff". Values up to 0xf get a leading zero, so 5 becomes "05" and every byte
				// yields exactly two digits.
				int leftNum = 0xff & result[i];
				if (leftNum <= 0xf) {
					mUniqueIDStr += "0";
				}
				mUniqueIDStr += Integer.toHexString(leftNum);
			}
			mUniqueIDStr = mUniqueIDStr.toUpperCase();
			if (debugMode) {
				LiveLog.logError(logTag, "mUniqueIDStr=" + mUniqueIDStr + " mUniqueIDStr.length=" + mUniqueIDStr.length());
			}

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
			// The fallback returns the unhashed concatenation, whose length and format differ from
			// the hex form.
			mUniqueIDStr = sb.toString();
		}
		return mUniqueIDStr;
	}

	public static String valueOrDefault(Object paramValue, String defaultVlaue) {
		return StringUtils.valueOrDefault(paramValue, defaultVlaue);
	}
}
