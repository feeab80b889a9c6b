package me.gold.day.android.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import cn.calrenor.day.res.AppResourceIds.DimenResourceIds;
import cn.calrenor.day.util.DensityUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads each img source on the calling thread and sizes it for the live room. The URL stream
 * is decoded with Drawable.createFromStream, and a malformed URL or an I/O error is printed and
 * yields null.
 */
final class HtmlImageGetter implements Html.ImageGetter {

	final Context context;
	
	HtmlImageGetter(Context context) {
		this.context = context;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		//get net image  
        try {  
            drawable = Drawable.createFromStream(  
                    new URL(source).openStream(), null);
            int defaultImgH = (int) context.getResources().getDimension(DimenResourceIds.liveroom_networkface_h);
			if (drawable != null) {
				// Intrinsic sizes are treated as dp and converted to pixels before they are
				// compared with the pixel width below.
				int w =  DensityUtils.dip2px(context, drawable.getIntrinsicWidth());
				int h =  DensityUtils.dip2px(context, drawable.getIntrinsicHeight());

				int width = context.getResources().getDimensionPixelSize(
						DimenResourceIds.text_live_img_default_width);
				
				int newH;
				int newW;
				
				// scale wide images down to the default width, keeping the aspect ratio
				if (w > width) {
					// With w 800, h 400 and a default width of 600, the ratio is 2.0, which gives
					// 600 by 300.
					float scalFloat = (float) w / h;  
					newW = width;
					newH = (int) (width / scalFloat);				
				} else {
					newW = w;
					newH = h;
				}
				
				// Each side is raised to at least defaultImgH on its own, so 600 by 300 with a
				// minimum of 400 becomes 600 by 400.
				drawable.setBounds(0, 0, 
						newW < defaultImgH ? defaultImgH : newW, 
						newH < defaultImgH ? defaultImgH : newH);
			}  
			

		} catch (MalformedURLException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}
		return drawable;
	}

}
