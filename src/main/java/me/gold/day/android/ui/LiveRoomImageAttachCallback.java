/*
 * Wires zoom and tap handling onto LiveRoomImageAttachActivity's image view whenever
 * ImageLoadHelper signals a load.
 */
package me.gold.day.android.ui;

import me.gold.day.android.login.ImageLoadHelper;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Attaches zoom handling once ImageLoadHelper reports the image loaded.
 */
class LiveRoomImageAttachCallback implements ImageLoadHelper.ImageLoadedListener {
    final LiveRoomImageAttachActivity activity;
    LiveRoomImageAttachCallback(LiveRoomImageAttachActivity activity){
        this.activity = activity;
    }
    @Override
    public void onLoaded() {
        // There is no bitmap check here, so each onLoaded call builds a new attacher and
        // overwrites the shared photoAttacher field.
        activity.photoAttacher = new PhotoViewAttacher(activity.imageView);
        activity.photoAttacher.setOnMatrixChangeListener(activity.new MatrixChangeListener());
        activity.photoAttacher.setOnPhotoTapListener(activity.new PhotoTapListener());
    }
}
