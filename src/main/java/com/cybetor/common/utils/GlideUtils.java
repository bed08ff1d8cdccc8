package com.cybetor.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cybetor.common.R;

/**
 * Image loading with Glide: plain images, avatars with a default picture, asset gifs and video
 * thumbnails.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadBabyCoverImage(Context context, String url, ImageView imageView) {
        loadWithDefault(context, url, imageView, R.drawable.icon_default_baby);
    }

    public static void loadUserCoverImage(Context context, String url, ImageView imageView) {
        loadWithDefault(context, url, imageView, R.drawable.ic_default_uicon);
    }

    /**
     * path is a gif location such as "file:///android_asset/name.gif".
     */
    public static void loadGif(Context context, String path, ImageView imageView) {
        Glide.with(context).asGif().load(path).into(imageView);
    }

    /**
     * Shows the frame at one second of a local video.
     */
    public static void loadVideo(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(new RequestOptions().frame(1000000)).into(imageView);
    }

    private static void loadWithDefault(Context context, String url, ImageView imageView, int defaultRes) {
        RequestOptions options = new RequestOptions().placeholder(defaultRes).error(defaultRes).fallback(defaultRes);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
