/*
 * Shows the publishing client's video full size behind a bottom strip of square thumbnails, one
 * for each other client. uiRender rebuilds every render view on the main thread, and online events
 * call addClient or removeClient and then rebuild. A tap on the publisher view toggles a show flag
 * that is passed to the CallBack. init must run before uiRender, because rendering uses both the
 * EGL base and the strip it creates.
 */
package sun.recover.ali.conference.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.obravex.meeting.api.render.AMSDKEglBase;
import com.obravex.meeting.api.render.AMSDKTextureRenderView;

import sun.recover.ali.conference.widget.MyTextureHor;
import sun.recover.im.R;
import sun.recover.im.SunApp;

public class VideoRoomView extends AliViewBase {
    /**
     * Built in init; uiRender uses it without a null check.
     */
    MyTextureHor myTextureHor;
    AMSDKEglBase eglBase;
    /**
     * Starts true; each tap on the publisher view flips it before it is passed to the callback.
     */
    boolean isShow=true;


    CallBack callBack;

    public interface CallBack {
        void switchUiView(boolean isShow);
    }

    public VideoRoomView(@NonNull Context context) {
        this(context, null);
    }

    public VideoRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRoomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void init(AMSDKEglBase base) {
        eglBase = base;
        myTextureHor = new MyTextureHor(getContext());
        // The strip is as tall as a quarter of the screen width, spans the full width and sits at
        // the bottom above a dimension-based margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SunApp.sunApp.getScreenWidth() / 4);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setMargins(5, 0, 5, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten150));
        myTextureHor.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // The publisher view is tagged -1 and thumbnails carry their list index, so only the
        // publisher view toggles. Without a callback the flag is not flipped. A view with no
        // Integer tag would fail while unboxing.
        int p = (int) view.getTag();
        if (p < 0) {
            if (callBack != null) {
                isShow = !isShow;
                callBack.switchUiView(isShow);
            }
        }
    }

    /**
     * Each call makes a new texture view bound to the shared EGL base.
     */
    private AMSDKTextureRenderView getAliTextureView(boolean isFill) {
        AMSDKTextureRenderView aliTextureView = new AMSDKTextureRenderView(getContext());
        aliTextureView.init(eglBase);
        aliTextureView.setLayoutParams(getNlayoutparams(isFill));
        return aliTextureView;
    }

    private FrameLayout.LayoutParams getNlayoutparams(boolean isFill) {
        FrameLayout.LayoutParams layoutParams;
        if (isFill) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            // Example: a 1080 px wide screen gives 270 × 270 px thumbnails, with 5 px side and
            // bottom margins.
            int width = SunApp.sunApp.getScreenWidth() / 4;
            int height = width;
            layoutParams = new FrameLayout.LayoutParams(width, height);
        }
        layoutParams.setMargins(5, 0, 5, 5);
        return layoutParams;
    }

    private void myRemoveViews() {
        // Renders are released before the views are detached, and the strip is emptied before this
        // view.
        releaseRenderViews();
        myTextureHor.myremoveAllView();
        removeAllViews();
    }

    @Override
    public void uiRender() {
        // Posted to the main thread. Every call detaches, removes and rebuilds all render views.
        SunApp.sunApp.runMainHandler(new Runnable() {
            @Override
            public void run() {
                myRemoveViews();
                for (int i = 0; i < amsdkMeetingClients.size(); i++) {
                    if (amsdkMeetingClients.get(i).isPublisher()) {
                        //本地视图
                        AMSDKTextureRenderView aliTextureView = getAliTextureView(true);
                        amsdkMeetingClients.get(i).addRenderView(aliTextureView);
                        renderViews.put(amsdkMeetingClients.get(i), aliTextureView);
                        addView(aliTextureView, 0);
                        aliTextureView.setTag(-1);
                        aliTextureView.setOnClickListener(VideoRoomView.this);
                    } else {
                        changeToUsers();//正常视图
                        AMSDKTextureRenderView aliTextureView = getAliTextureView(false);
                        amsdkMeetingClients.get(i).addRenderView(aliTextureView);
                        renderViews.put(amsdkMeetingClients.get(i), aliTextureView);
                        myTextureHor.myAddView( aliTextureView);
                        aliTextureView.setTag(i);
                        aliTextureView.setOnClickListener(VideoRoomView.this);
                    }
                }
                // Added last so it draws over the full-size view; it is re-added even when it has
                // no thumbnails.
                VideoRoomView.this.addView(myTextureHor);

            }
        });
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * audio, talking, ringing, quality, mainSpeaker and ready do nothing here; only online changes
     * what is shown.
     */
    @Override
    public void audio(AMSDKMeetingClient client) {

    }

    @Override
    public void talking(AMSDKMeetingClient client) {
    }

    /**
     * Any online change, join or leave, rebuilds every render view.
     */
    @Override
    public void online(AMSDKMeetingClient client) {
        if (client.isOnline()) {
            addClient(client);
        } else {
            removeClient(client);
        }
        uiRender();
    }

    @Override
    public void ringing(AMSDKMeetingClient client) {

    }

    @Override
    public void quality(AMSDKMeetingClient client) {

    }

    @Override
    public void mainSpeaker(AMSDKMeetingClient client) {

    }

    @Override
    public void ready(AMSDKMeetingClient client) {

    }


}
