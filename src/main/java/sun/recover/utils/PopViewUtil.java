/*
 * A lazily created singleton that shows a bottom popup over an activity and keeps it in pWindow so
 * dismissPop can close it from elsewhere. showPopView wires the cancel view, dims the window to
 * alpha 0.4 and restores alpha 1 on any dismissal; showVideoPop builds the four-option meeting
 * menu on top of it.
 */
package sun.recover.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import sun.recover.im.R;
import sun.recover.module.meetingapt.MeetingEnum;
import sun.recover.module.memberselect.MemberSelectActivity;

// 底部弹窗控制
public class PopViewUtil {

    /**
     * volatile lets the double-checked locking in me() hand other threads a fully built instance.
     */
    private static volatile PopViewUtil instance;

    private PopViewUtil() {
    }

    public static PopViewUtil me() {
        if (instance == null) {
            synchronized (PopViewUtil.class) {
                if (instance == null) {
                    instance = new PopViewUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Holds only the latest popup; calling showPopView again overwrites it, so dismissPop can no
     * longer reach an earlier one still showing.
     */
    private PopupWindow pWindow;

    /**
     * context must be an Activity, since its window is taken by cast; that captured window is the
     * one undimmed on dismiss.
     */
    public void showPopView(Context context, View rootView, View menuView, int cancelId) {
        final Window window = ((Activity) context).getWindow();
        pWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cancel button dismisses without clearing pWindow; a later dismissPop then does
        // nothing because isShowing is false.
        menuView.findViewById(cancelId).setOnClickListener(v -> pWindow.dismiss());

        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.4f;
        window.setAttributes(lp);
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });
        pWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, (int) context.getResources().getDimension(R.dimen.ten20));
    }

    /**
     * Does nothing when no popup is stored or it is already closed; otherwise closes it and drops
     * the reference.
     */
    public void dismissPop() {
        if (pWindow != null && pWindow.isShowing()) {
            pWindow.dismiss();
            pWindow = null;
        }
    }

    //音视频会议 弹窗
    public void showVideoPop(Context context, View rootView, int REQUEST_CODE) {
        // Each of the four options starts MemberSelectActivity with its meeting type key and the
        // caller's REQUEST_CODE, then closes the popup.
        View menuView = LayoutInflater.from(context).inflate(R.layout.bottom_aptaway, null);

        menuView.findViewById(R.id.tvVoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberSelectActivity.startSelfActivity(context, MeetingEnum.TypeEnum.MEETING_AUDIO.getKey(), null, null,REQUEST_CODE);
                PopViewUtil.me().dismissPop();
            }
        });
        menuView.findViewById(R.id.tvVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberSelectActivity.startSelfActivity(context, MeetingEnum.TypeEnum.MEETING_VIDEO.getKey(), null, null,REQUEST_CODE);
                PopViewUtil.me().dismissPop();
            }
        });
        menuView.findViewById(R.id.tvPassVoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberSelectActivity.startSelfActivity(context, MeetingEnum.TypeEnum.MEETING_AUDIO_PASS.getKey(), null, null,REQUEST_CODE);
                PopViewUtil.me().dismissPop();
            }
        });
        menuView.findViewById(R.id.tvPassVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberSelectActivity.startSelfActivity(context, MeetingEnum.TypeEnum.MEETING_VIDEO_PASS.getKey(), null, null,REQUEST_CODE);
                PopViewUtil.me().dismissPop();
            }
        });
        // Shown through the singleton so the option handlers' dismissPop calls close this very
        // popup.
        PopViewUtil.me().showPopView(context, rootView, menuView, R.id.cancel);
    }

}
