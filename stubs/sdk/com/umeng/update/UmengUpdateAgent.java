// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent): a small working update
// check against the update server (here the stand-in server):
//   GET http://update.umeng.example/app/version?package=<package name>&versionCode=<app's versionCode>
//   answers {"version":"4.2","versionCode":84,"updateLog":"...","path":"http://.../app.apk"}
// The answer's versionCode is compared with the app's own (PackageInfo.versionCode). The listener
// gets, on the main thread: 0 (a newer version), 1 (none), 3 (no usable answer: time out, network
// or server error). The update dialog is a plain AlertDialog whose button opens the APK's URL.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UmengUpdateAgent {

    static final String VERSION_URL = "http://update.umeng.example/app/version";

    private static final int STATUS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_TIMEOUT = 3;

    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        UpdateConfig.setUpdateAutoPopup(autoPopup);
    }

    /** Asks the update server for the newest version in the background; answers the listener. */
    public static void update(final Context context) {
        final UmengUpdateListener listener = updateListener;
        new Thread("UmengUpdateAgent") {
            @Override
            public void run() {
                UpdateResponse response = null;
                try {
                    response = fetch(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final UpdateResponse answer = response;
                // The real agent by default checks only on Wi-Fi and answers status 2 otherwise;
                // this stub checks on any network and never gives 2.
                final int status = answer == null ? STATUS_TIMEOUT : answer.hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == STATUS_UPDATE && UpdateConfig.isUpdateAutoPopup()) {
                            showUpdateDialog(context, answer);
                        }
                        if (listener != null) {
                            listener.onUpdateReturned(status, answer);
                        }
                    }
                });
            }
        }.start();
    }

    static UpdateResponse fetch(Context context) throws Exception {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        // Sends no app key, unlike the real agent, which names the app by the UMENG_APPKEY of its
        // manifest.
        URL url = new URL(VERSION_URL + "?package=" + URLEncoder.encode(packageName, "UTF-8") + "&versionCode=" + versionCode);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new UpdateResponse(new JSONObject(out.toString("UTF-8")), versionCode);
        } finally {
            connection.disconnect();
        }
    }

    /** The update dialog: the new version and its notes; "update" opens the APK's URL. */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        if (response == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The real agent downloads the APK itself and starts its install; this
                        // stub only hands the URL to whatever app views it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
