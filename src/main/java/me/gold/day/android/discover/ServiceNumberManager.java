/*
 * Lazily created singleton holding a list fetched from the serviceNumberSelectAll endpoint on a
 * background thread. The worker thread writes the list and other threads read it, so the field is
 * volatile. A failed load leaves any earlier list in place and still notifies the callback.
 */
package me.gold.day.android.discover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.entity.response.CommonResponse4List;

import java.util.List;

import me.gold.day.android.entity.ServiceNumber;
import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * The customer-service numbers (phone, QQ ...) as the server lists them, loaded once per process.
 * Callers pick one by its place in the list (1 the phone line, 3 the QQ service).
 */
public class ServiceNumberManager {
    private static ServiceNumberManager instance;

    /**
     * Assigned whole by the loader, so a reader sees either the old list or the new one.
     */
    private volatile List<ServiceNumber> serviceNumbers;

    public static synchronized ServiceNumberManager getInstance() {
        if (instance == null) {
            instance = new ServiceNumberManager();
        }
        return instance;
    }

    /** The loaded list, or null before a load succeeded. */
    public List<ServiceNumber> getServiceNumbers() {
        return serviceNumbers;
    }

    /** The number at index, or null when not loaded or out of the list. */
    public ServiceNumber getServiceNumber(int index) {
        // Copied to a local so the size check and get() use the same list even if a load replaces
        // it meanwhile.
        List<ServiceNumber> list = serviceNumbers;
        // Example: with three numbers, index 3 or -1 gives null.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Loads the list in the background; callback (may be null) hears on the main thread when done. */
    public void loadServiceNumbers(Context context, final Handler.Callback callback) {
        // The application context, so the thread does not keep the calling screen alive.
        final Context app = context.getApplicationContext();
        new Thread("ServiceNumbers") {
            @Override
            public void run() {
                CommonResponse4List<ServiceNumber> response = CommonResponse4List.fromJson(
                        HttpRequester.get(app, ApiUrls.serviceNumberSelectAll), ServiceNumber.class);
                if (response != null && response.isSuccess() && response.getData() != null) {
                    serviceNumbers = response.getData();
                }
                if (callback != null) {
                    // Sent on success and failure alike, with what 0; only getServiceNumbers tells
                    // which one happened.
                    new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
                }
            }
        }.start();
    }
}
