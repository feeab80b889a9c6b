/*
 * Follows a universal-image-loader request for ImageViewAttachActivity. The activity's loading
 * view is shown while the image loads and hidden on failure, completion or cancellation. On
 * success a PhotoViewAttacher is built with the activity's matrix-change and tap listeners. It
 * writes the same photoAttacher field as ImageAttachBitmapCallback and replaces any earlier
 * attacher.
 */
package me.gold.day.android.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

class ImageAttachLoadingListener implements ImageLoadingListener {
    final ImageViewAttachActivity activity;
    ImageAttachLoadingListener(ImageViewAttachActivity activity){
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
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        // A completed load with a null bitmap only hides the loading view and adds no zoom
        // handling.
        if (bitmap != null) {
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
