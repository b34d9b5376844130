/*
 * Static helpers that load images into ImageViews with Glide from video URIs, local files, remote
 * URLs and in-memory bitmaps. Each builds RequestOptions with high priority, placeholder or error
 * images and a chosen disk cache mode, then starts a request bound to the given context. Several
 * URL helpers show a fixed drawable and skip Glide when the URL is null or empty. The chat loader
 * also resizes the target view to match the loaded image.
 */
package sun.subaux.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import sun.recover.im.R;

public class MyGlide {

    /**
     * 加载视频位图
     *
     * @param context
     * @param imageView
     * @param path
     */
    public static void loadVideoImage(Context context, ImageView imageView, String path, int videoW, int videoH) {
        if (path == null) return;

        // override fixes the decoded size to the caller's video width and height; AUTOMATIC lets
        // Glide choose what to write to disk.
        RequestOptions options = new RequestOptions().centerCrop().error(R.mipmap.icon_user_default)
                .placeholder(R.mipmap.icon_user_default)
                .override(videoW, videoH)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // Only exceptions thrown while the request is being set up are caught here; a load that
        // fails later shows the error image instead.
        try {
            Glide.with(context).load(Uri.parse(path)).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载本地图片或gif图片
     *
     * @param context
     * @param imageView
     * @param file
     */
    public static void loadLocalImage(Context context, ImageView imageView, File file, int w, int h) {
        // NONE: nothing from this load is written to the disk cache.
        RequestOptions options = new RequestOptions().centerCrop().error(R.mipmap.icon_user_default)
                .placeholder(R.mipmap.icon_user_default)
                .override(w, h)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context).load(file).apply(options).into(imageView);
    }


    /**
     * Private so no instance can be created; every member is static.
     */
    private MyGlide() {

    }

    public static void displayImageToChat(final Context context, final ImageView target, String url) {

        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.color.item_selector_bg)
                .error(R.color.item_selector_bg)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        // Only a lowercase .gif suffix selects the animated path.
        if (url.endsWith(".gif")) {
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            // GIFs are shown square: the height is set to the current layout width, which must
            // already be a pixel size.
            layoutParams.height = layoutParams.width;
            target.setLayoutParams(layoutParams);
            Glide.with(context).asGif().load(Uri.parse(url)).apply(options).into(target);
        } else {
            // SIZE_ORIGINAL decodes at full size, so the callback sees the source dimensions.
            Glide.with(context).asBitmap().load(Uri.parse(url)).apply(options).override(Target.SIZE_ORIGINAL).into(new BitmapImageViewTarget(target) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int w = resource.getWidth();
                    int h = resource.getHeight();
                    ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                    // Height follows the image's aspect ratio: width 300 with an 800×600 bitmap
                    // gives 300*600/800 = 225. This needs a fixed pixel width in the layout
                    // parameters.
                    layoutParams.height = (layoutParams.width * h) / w;
                    target.setLayoutParams(layoutParams);
                    // The view is resized before the bitmap is handed to the base target for
                    // display.
                    super.onResourceReady(resource, transition);
                }
            });
        }
    }

    public static void displayImageToTxChat(Context context, ImageView imageView, String url) {
        // An empty or null URL shows the app icon without starting any request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.icon);
        } else {
            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(R.color.item_selector_bg)
                    .error(R.color.item_selector_bg)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static void displayImage(Context context, ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.mipmap.icon_user_default);
        } else {
            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(R.mipmap.icon_user_default)
                    .error(R.mipmap.icon_user_default)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(url).apply(options).into(view);
        }
    }

    public static void displaySizeImage(Context context, ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.icon);
        } else {
            // The dimension is converted to pixels and truncated, then used for both sides of the
            // requested size.
            int px = (int) context.getResources().getDimension(R.dimen.ten20);

            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(R.mipmap.icon_user_default)
                    .error(R.mipmap.icon_user_default)
                    .priority(Priority.HIGH)
                    .override(px, px)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(url).apply(options).into(view);
        }
    }

    public static void displayCircleImage(Context context, ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.mipmap.icon_user_default);
        } else {
            // Crops with centerCrop and sets only an error image, with no placeholder.
            RequestOptions options = new RequestOptions().centerCrop()
                    .error(R.mipmap.icon_user_default)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(url).apply(options).into(view);
        }
    }

    public static void displayCircleImage(Context context, ImageView view, String url, int resErrorId) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL shows the app icon, not resErrorId, which is used only as placeholder
            // and error image for real requests.
            view.setImageResource(R.drawable.icon);
        } else {
            // circleCrop clips to a circle; RESOURCE stores only the transformed result on disk.
            RequestOptions options = new RequestOptions().circleCrop()
                    .placeholder(resErrorId)
                    .error(resErrorId)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Glide.with(context).load(url).apply(options).into(view);
        }
    }

    public static void displayImageRound(Context context, ImageView view, String url, int radius) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.mipmap.icon_user_default);
        } else {
            // RoundedCorners takes the radius in pixels; no crop is applied before rounding.
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCorners(radius))
                    .placeholder(R.mipmap.icon_user_default)
                    .error(R.mipmap.icon_user_default)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Glide.with(context).load(url).apply(options).into(view);
        }
    }

    public static void displayImageUserHead(Context context, ImageView imageView, String url) {
        // No empty-URL check and no placeholder. NONE keeps results off the disk cache, so a later
        // launch fetches from the source again.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void displayImageUserHeadToTeam(Context context, ImageView imageView, String url) {
        // Same as displayImageUserHead, except that RESOURCE stores the decoded, transformed image
        // on disk.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(url).apply(options).into(imageView);
    }


    public static void displayImageBanner(Context context, ImageView view, String url) {
        // Banner loads never write to the disk cache.
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.color.item_selector_bg)
                .error(R.color.item_selector_bg)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context).load(url).apply(options).into(view);

    }


    /**
     * Loads an already decoded Bitmap through the same options, so it gets the same centre crop
     * and placeholder handling.
     */
    public static void displayImageBanner(Context context, ImageView view, Bitmap url) {
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.color.item_selector_bg)
                .error(R.color.item_selector_bg)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context).load(url).apply(options).into(view);

    }
}
