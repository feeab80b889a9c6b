/*
 * Four no-argument notifications; none of them passes the image or an error.
 */
package me.gold.day.android.callback;

/**
 * Progress of one image download.
 */
public interface ImageLoadCallback {

    void onStart();

    void onLoaded();

    void onCancel();

    void onFailed();
}
