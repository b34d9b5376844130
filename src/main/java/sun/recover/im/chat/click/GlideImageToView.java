/*
 * Binds chat message data to views: pictures load through Glide with one option set, avatars and
 * sender names are looked up by id through USer.getUSer, and location messages are parsed from
 * JSON into a BeanMap for a map view. loadImageView picks the image source and hands off to
 * loadGif or loadPng, which size the view before or after decoding. Requests in those two helpers
 * use the current activity from BaseStack, while loadImageView's clear and file load use the
 * view's context.
 */
package sun.recover.im.chat.click;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import sun.recover.im.R;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.BeanMap;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;
import sun.subaux.baidu.MapClickImf;
import sun.subaux.baidu.NMapView;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.usermanager.MeUtils;

public class GlideImageToView {
    /**
     * Makes the view square by copying the layout width into the height, then lets Glide draw the
     * animation straight into the view.
     */
    private static void loadGif(RequestOptions options, String url, ImageView target) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.height = layoutParams.width;
        target.setLayoutParams(layoutParams);
        Glide.with(BaseStack.newIntance().currentActivity()).asGif().load(url).apply(options).into(target);
    }

    private static void loadPng(RequestOptions options, String url, ImageView target) {
        // Requests the drawable at its original size so its intrinsic dimensions give the true
        // aspect ratio; the custom target sets the result as the view's background, not its image
        // source.
        Glide.with(BaseStack.newIntance().currentActivity()).asDrawable().load(Uri.parse(url)).apply(options.override(Target.SIZE_ORIGINAL)).into(new ViewTarget<ImageView, Drawable>(target) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int width = resource.getMinimumWidth();
                int height = resource.getMinimumHeight();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                // Keeps the layout width and scales the height to the image ratio in integer math,
                // e.g. width 300 with a 600x400 image gives 300*400/600 = 200.
                layoutParams.height = layoutParams.width * height / width;
                target.setLayoutParams(layoutParams);
                target.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                super.onLoadCleared(placeholder);
                // Removes the background when Glide clears the request, so a reused view stops
                // showing the old picture.
                target.setBackground(null);
            }
        });
    }

    /**
     * Tries sources in a fixed order: local path, then thumbnail, then source URL; a name ending
     * in ".gif" takes the square animated path. When all three are empty the view is only cleared.
     */
    public static void loadImageView(String localUril, String soureceUrl, String thumUrl, ImageView target) {
        if (target == null) {
            return;
        }
        // Cancels any earlier request on this view before a new one starts, which matters when
        // list rows are reused.
        Glide.with(target.getContext()).clear(target);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.test1)
                .error(R.drawable.test1)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (!TextUtils.isEmpty(localUril)) {
            if (localUril.endsWith(".gif")) {
                loadGif(options, localUril, target);
            } else {
                Glide.with(target.getContext()).load(new File(localUril)).apply(options).into(target);
            }
        } else if (!TextUtils.isEmpty(thumUrl)) {
            if (thumUrl.endsWith(".gif")) {
                loadGif(options, thumUrl, target);
            } else {
                loadPng(options, thumUrl, target);
            }
        } else if (!TextUtils.isEmpty(soureceUrl)) {
            if (soureceUrl.endsWith(".gif")) {
                loadGif(options, soureceUrl, target);
            } else {
                loadPng(options, soureceUrl, target);
            }
        }
    }

    /**
     * In a group the avatar belongs to the sender id, otherwise to the receiver id; with no user
     * or no avatar the placeholder drawable is set as background.
     */
    public static void loadImgIcon(ImageView icon, DbMsg dbMsg) {
        if (icon == null) {
            return;
        }
        USer uSer;
        if (dbMsg.isGroup()) {
            uSer = USer.getUSer("" + dbMsg.getSendId());
        } else {
            uSer = USer.getUSer("" + dbMsg.getReceiId());
        }
        if (uSer != null && uSer.getAvatar() != null) {
            MyGlide.displayImage(icon.getContext(), icon, uSer.getAvatar());
        } else {
            icon.setBackground(BaseStack.newIntance().currentActivity().getResources().getDrawable(R.drawable.test1));
        }
    }

    public static void loadImgMe(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        USer uSer = USer.getUSer("" + MeUtils.getId());
        if (uSer != null && uSer.getAvatar() != null) {
            MyGlide.displayImage(imageView.getContext(), imageView, uSer.getAvatar());
        } else {
            imageView.setBackground(BaseStack.newIntance().currentActivity().getResources().getDrawable(R.drawable.test1));
        }
    }

    /**
     * Shows the name only for group messages; when the sender is unknown the text view keeps
     * whatever text it already had.
     */
    public static void loadName(DbMsg dbMsg, TextView textView) {
        if (dbMsg.isGroup()) {
            long sendId = dbMsg.getSendId();
            USer uSer = USer.getUSer("" + sendId);
            if (uSer != null) {
                textView.setText(uSer.getRealName());
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void loadMap(DbMsg dbMsg, NMapView mapView, ViewGroup viewGroup) {
        // The message body must be JSON that maps to BeanMap; the same parsed object feeds both
        // the map view and the click handler.
        BeanMap beanMap = JSON.parseObject(dbMsg.getMsg(), BeanMap.class);
        mapView.setValue(beanMap);
        viewGroup.setOnClickListener(new MapClickImf(beanMap));
    }
}
