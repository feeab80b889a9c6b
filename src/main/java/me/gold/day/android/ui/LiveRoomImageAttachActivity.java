package me.gold.day.android.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoom screen of a live text picture (extra "url"); a tap closes it. With extra
 * "AsyncImageLoader" the picture comes from the live text loader, which already holds it;
 * otherwise it is loaded.
 */
public class LiveRoomImageAttachActivity extends BaseActivity {

    ImageView imageView;
    View loadingView;
    PhotoViewAttacher photoAttacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_image_attach);
        imageView = (ImageView) findViewById(AppResourceIds.IdRes.attach_image);
        loadingView = findViewById(AppResourceIds.IdRes.attach_loading);
        String url = getIntent().getStringExtra("url");
        if (getIntent().getBooleanExtra("AsyncImageLoader", false)) {
            LiveRoomBitmapCallback callback = new LiveRoomBitmapCallback(this);
            Bitmap bitmap = LiveRoomImageLoader.getInstance().loadBitmap(url, null, callback);
            if (bitmap != null) {
                callback.onBitmapResult(bitmap, url);
            }
        } else {
            ImageLoader.getInstance().displayImage(url, imageView,
                    ImageOptionsFactory.createOptions(this, LiveRoomUtils.getDefaultImage(this, true)),
                    new LiveRoomImageLoadingListener(this));
        }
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
            finish();
        }
    }
}
