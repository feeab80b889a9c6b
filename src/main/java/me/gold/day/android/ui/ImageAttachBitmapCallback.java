/*
 * Takes the bitmap from LiveRoomImageLoader for ImageViewAttachActivity, shows it, and builds a
 * PhotoViewAttacher wired to the activity's matrix-change and tap listeners.
 */
package me.gold.day.android.ui;

import android.graphics.Bitmap;

import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

class ImageAttachBitmapCallback implements LiveRoomImageLoader.ImageCallback {
    final ImageViewAttachActivity activity;
    ImageAttachBitmapCallback(ImageViewAttachActivity activity){
        this.activity = activity;
    }
    @Override
    public void onBitmapResult(Bitmap bitmap, String s) {
        // A null bitmap does nothing, which leaves any earlier attacher in place.
        if (bitmap!=null) {
            // The bitmap is set before the attacher is built, so the attacher starts from the
            // loaded image.
            activity.imageView.setImageBitmap(bitmap);
            activity.photoAttacher = new PhotoViewAttacher(activity.imageView);
            activity.photoAttacher.setOnMatrixChangeListener(activity.new MatrixChangeListener());
            activity.photoAttacher.setOnPhotoTapListener(activity.new PhotoTapListener());
        }
    }
}
