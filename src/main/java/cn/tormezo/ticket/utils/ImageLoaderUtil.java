/*
 * Singleton wrapper over Glide for loading URLs into ImageViews.
 */
package cn.tormezo.ticket.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.tormezo.ticket.R;

import com.bumptech.glide.Glide;

public class ImageLoaderUtil {

    public static ImageLoaderUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView imageView, boolean skipMemoryCache) {
        // Shows ad_default while loading; passing true for skipMemoryCache makes Glide bypass its
        // memory cache for this load.
        Glide.with(context).load(url).skipMemoryCache(skipMemoryCache)
                .placeholder(R.mipmap.ad_default).into(imageView);
    }

    public void loadSizedImage(ImageView imageView, String url, int width, int height) {
        // Decodes at width by height pixels, uses the view's own context and shows no placeholder.
        Glide.with(imageView.getContext()).load(url).override(width, height).into(imageView);
    }

    private static class InstanceHolder {
        private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();
    }
}
