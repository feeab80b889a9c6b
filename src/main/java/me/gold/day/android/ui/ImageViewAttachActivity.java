/*
 * Shows one picture full screen. A picture LiveRoomImageLoader already has cached is handed
 * straight to ImageAttachBitmapCallback; any other is loaded by Universal Image Loader into the
 * image view, with ImageAttachLoadingListener following the load. The inner listeners answer zoom
 * changes with nothing and a tap on the photo by closing the screen.
 */
package me.gold.day.android.ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the picture at extra "url" full screen with pinch zoom; a tap closes it. A picture the
 * live text loader already holds is shown at once, another is loaded.
 */
public class ImageViewAttachActivity extends BaseActivity {

    ImageView imageView;
    View loadingView;
    PhotoViewAttacher photoAttacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_image_attach);
        imageView = (ImageView) findViewById(AppResourceIds.IdRes.attach_image);
        loadingView = findViewById(AppResourceIds.IdRes.attach_loading);
        show(getIntent().getStringExtra("url"));
    }

    void show(String url) {
        // The cached path calls the callback directly with the bitmap, so no loading listener is
        // involved.
        if (LiveRoomImageLoader.getInstance().isCached(url)) {
            new ImageAttachBitmapCallback(this).onBitmapResult(
                    LiveRoomImageLoader.getInstance().loadBitmap(url, null, null), url);
        } else {
            load(url, new ImageAttachLoadingListener(this));
        }
    }

    /** Loads the picture into the view, telling the listener. */
    void load(String url, ImageLoadingListener listener) {
        // The options carry the live room's default image, which is used as the load's display
        // image.
        ImageLoader.getInstance().displayImage(url, imageView,
                ImageOptionsFactory.createOptions(this, LiveRoomUtils.getDefaultImage(this, true)), listener);
    }

    /** Zooming needs no reaction here. */
    class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }

    class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap anywhere on the photo closes the viewer and returns to the previous screen.
            finish();
        }
    }
}
