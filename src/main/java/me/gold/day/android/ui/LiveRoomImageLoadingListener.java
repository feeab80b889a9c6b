/*
 * Follows a universal-image-loader request for LiveRoomImageAttachActivity. The activity's loading
 * view is shown while loading and hidden on failure, completion or cancellation. A successful load
 * gets a PhotoViewAttacher with the activity's matrix-change and tap listeners.
 */
package me.gold.day.android.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

class LiveRoomImageLoadingListener implements ImageLoadingListener {
    final LiveRoomImageAttachActivity activity;
    LiveRoomImageLoadingListener(LiveRoomImageAttachActivity activity){
        this.activity = activity;
    }
    @Override
    public void onLoadingStarted(String s, View view) {
        // loadingView may be null, so every callback checks it before changing visibility.
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // The loading view is hidden on completion even when the bitmap is null.
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        // Attach only when a bitmap arrived.
        if (bitmap!=null) {
            // This overwrites the photoAttacher field that LiveRoomBitmapCallback and
            // LiveRoomImageAttachCallback also write.
            activity.photoAttacher = new PhotoViewAttacher(activity.imageView);
            activity.photoAttacher.setOnMatrixChangeListener(activity.new MatrixChangeListener());
            activity.photoAttacher.setOnPhotoTapListener(activity.new PhotoTapListener());
        }
    }
    @Override
    public void onLoadingCancelled(String s, View view) {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
