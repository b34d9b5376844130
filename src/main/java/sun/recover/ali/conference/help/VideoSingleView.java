/*
 * Shows one client full size, chosen by index, with every other client as a column of thumbnails
 * down the top right. A tap on a thumbnail makes that client the main one and rebuilds; a tap on
 * the main view flips a show flag that is passed to the CallBack. uiRender releases and rebuilds
 * all render views on the main thread, and online departures keep the same client in the main view
 * when it is still present. init must supply the EGL base before uiRender runs.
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

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.log.Nlog;

public class VideoSingleView extends AliViewBase {
    AMSDKEglBase eglBase;
    /**
     * An index into amsdkMeetingClients; online resets it after removals so it stays in range.
     */
    int positon = 0;//当前显示的视频
    boolean isshow = true;

    public VideoSingleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoSingleView(@NonNull Context context) {
        this(context, null);
    }

    public VideoSingleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init(AMSDKEglBase base) {
        eglBase = base;
    }

    @Override
    public void uiRender() {
        SunApp.sunApp.runMainHandler(new Runnable() {
            @Override
            public void run() {
                // Old renders are released before the views are removed. If positon is past the
                // end of the list, no client is shown full size.
                releaseRenderViews();
                removeAllViews();
                for (int i = 0; i < amsdkMeetingClients.size(); i++) {
                    if (i == positon) {
                        //视频
                        AMSDKTextureRenderView aliTextureView = getAliTextureView(true);
                        amsdkMeetingClients.get(i).addRenderView(aliTextureView);
                        renderViews.put(amsdkMeetingClients.get(i), aliTextureView);
                        // Index 0 keeps the main view behind every thumbnail.
                        addView(aliTextureView, 0);
                        aliTextureView.setTag(i);
                        aliTextureView.setOnClickListener(VideoSingleView.this);
                    } else {
                        AMSDKTextureRenderView aliTextureView = getAliTextureView(false);
                        // Each thumbnail goes below the one before it, a right margin apart.
                        FrameLayout.LayoutParams thumbParams = (FrameLayout.LayoutParams) aliTextureView.getLayoutParams();
                        // Thumbnail slots skip the main index. Example: with positon 1, client 0
                        // takes slot 0 and clients 2 and 3 take slots 1 and 2. With a 405 px
                        // height, slot 2 is moved down by 2 × (405 + right margin).
                        thumbParams.topMargin += (i < positon ? i : i - 1) * (thumbParams.height + thumbParams.rightMargin);
                        amsdkMeetingClients.get(i).addRenderView(aliTextureView);
                        renderViews.put(amsdkMeetingClients.get(i), aliTextureView);
                        addView(aliTextureView);
                        aliTextureView.setTag(i);
                        aliTextureView.setOnClickListener(VideoSingleView.this);
                    }
                }

            }
        });

    }

    private void log(String s) {
        Nlog.show(VideoSingleView.class.getName() + ":" + s);
    }

    //用在销毁中
    public void ondestroyView() {
        // Clearing the client list means a later uiRender builds nothing.
        if (amsdkMeetingClients != null) {
            amsdkMeetingClients.clear();
        }
        removeAllViews();
    }

    //接口
    CallBack callBack;

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the flag after it has been flipped.
     */
    public interface CallBack {
        public void switchUiView(boolean isShow);
    }

    @Override
    public void onClick(View view) {
        // Tags hold each client's list index from the last rebuild. A tap on a thumbnail moves the
        // main view to that client; without a callback, a tap on the main view changes nothing.
        int p = (int) view.getTag();
        if (p == positon) {
            if (callBack != null) {
                isshow = !isshow;
                callBack.switchUiView(isshow);
            }
        } else {
            positon = p;
            uiRender();
        }
    }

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
            // Example: a 1080 px wide screen gives 270 × 405 px thumbnails.
            int width = SunApp.sunApp.getScreenWidth() / 4;
            int height =(int) (width*1.5);
            layoutParams = new FrameLayout.LayoutParams(width, height);
            // Every thumbnail starts at the top right; uiRender moves each one below the last.
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.setMargins(0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten100), (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20), 0);
        }
        return layoutParams;
    }

    /**
     * audio, talking, ringing, quality, mainSpeaker and ready do nothing here; only online
     * triggers a rebuild.
     */
    @Override
    public void audio(AMSDKMeetingClient client) {

    }

    @Override
    public void talking(AMSDKMeetingClient client) {
    }

    @Override
    public void online(AMSDKMeetingClient client) {
        if (client.isOnline()) {
            addClient(client);
        } else {
            // The main client is noted before removal so the index can follow it. Example: clients
            // A, B and C with C as main; when B leaves, C moves to index 1 and positon becomes 1.
            // If C itself leaves, positon falls back to 0. A join leaves positon unchanged.
            AMSDKMeetingClient main = positon < amsdkMeetingClients.size() ? amsdkMeetingClients.get(positon) : null;
            removeClient(client);
            int idx = main == null ? -1 : amsdkMeetingClients.indexOf(main);
            positon = idx >= 0 ? idx : 0;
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
