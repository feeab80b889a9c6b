/*
 * Takes the bitmap from LiveRoomImageLoader for LiveRoomImageAttachActivity, puts it in the
 * activity's image view, and builds a PhotoViewAttacher wired to its matrix-change and tap
 * listeners.
 */
package me.gold.day.android.ui;

import android.graphics.Bitmap;

import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

class LiveRoomBitmapCallback implements LiveRoomImageLoader.ImageCallback {
    final LiveRoomImageAttachActivity activity;
    LiveRoomBitmapCallback(LiveRoomImageAttachActivity activity){
        this.activity = activity;
    }
    @Override
    public void onBitmapResult(Bitmap bitmap, String s) {
        // A null bitmap is ignored, so the view and any earlier attacher stay as they were.
        if (bitmap!=null) {
            activity.imageView.setImageBitmap(bitmap);
            // Each result replaces the activity's photoAttacher field, which other callbacks for
            // this activity also set.
            activity.photoAttacher = new PhotoViewAttacher(activity.imageView);
            activity.photoAttacher.setOnMatrixChangeListener(activity.new MatrixChangeListener());
            activity.photoAttacher.setOnPhotoTapListener(activity.new PhotoTapListener());
        }
    }
}
