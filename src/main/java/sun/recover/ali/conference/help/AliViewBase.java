/*
 * Base layout for meeting views that track the clients of a meeting. The client list is static, so
 * every instance and AliCallVideo share it, and each constructor replaces it with a new empty
 * list. addClient, removeClient and changeClientState keep the list to one entry per user id.
 * changeToUsers mirrors the clients into USer lists: onlineUsers follows the current clients,
 * while entryUsers only grows here. Subclasses implement the per-client event hooks and uiRender.
 */
package sun.recover.ali.conference.help;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.obravex.meeting.api.render.AMSDKTextureRenderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.recover.im.db.USer;

public abstract class AliViewBase extends FrameLayout implements View.OnClickListener {




    /**
     * Shared by all instances. It is null after AliCallVideo.onDestroy until the next view is
     * constructed.
     */
    public static List<AMSDKMeetingClient> amsdkMeetingClients;
    List<USer> onlineUsers = new ArrayList<>();
    List<USer> entryUsers = new ArrayList<>();
    /**
     * The render view each client got in the last rebuild, detached and released before the next.
     */
    Map<AMSDKMeetingClient, AMSDKTextureRenderView> renderViews = new HashMap<>();


    public List<USer> getOnlineUsers() {
        return onlineUsers;
    }

    public List<USer> getEntryUsers() {
        return entryUsers;
    }

    /**
     * Each chained constructor reassigns the shared list, so creating any view discards the
     * clients gathered so far.
     */
    public AliViewBase(@NonNull Context context) {
        this(context, null);
        amsdkMeetingClients = new ArrayList<>();
    }

    public AliViewBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        amsdkMeetingClients = new ArrayList<>();
    }

    public AliViewBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        amsdkMeetingClients = new ArrayList<>();
    }

    public abstract void mainSpeaker(AMSDKMeetingClient amsdkMeetingClient);

    public abstract void ringing(AMSDKMeetingClient amsdkMeetingClient);

    public abstract void talking(AMSDKMeetingClient amsdkMeetingClient);

    public abstract void ready(AMSDKMeetingClient amsdkMeetingClient);

    public abstract void audio(AMSDKMeetingClient amsdkMeetingClient);

    public abstract void online(AMSDKMeetingClient amsdkMeetingClient);

    public abstract void quality(AMSDKMeetingClient amsdkMeetingClient);

    public abstract void uiRender();
    /**
     * Adds the client unless one with the same user id is already present; for example, a second
     * client for user 12 is dropped. A null list makes the call a no-op.
     */
    public void addClient(AMSDKMeetingClient amsdkMeetingClient) {
        if (amsdkMeetingClients == null) {
            return;
        }
        boolean isAdd = false;
        for (int i = 0; i < amsdkMeetingClients.size(); i++) {
            if (amsdkMeetingClients.get(i).getUserId().equals(amsdkMeetingClient.getUserId())) {
                isAdd = true;
                break;
            }
        }
        if (isAdd){
            return;
        }
        amsdkMeetingClients.add(amsdkMeetingClient);
    }

    /**
     * Removes only the first entry with a matching user id; with no match the list is unchanged.
     */
    public void removeClient(AMSDKMeetingClient amsdkMeetingClient) {
        for (int i = 0; i < amsdkMeetingClients.size(); i++) {
            if (amsdkMeetingClients.get(i).getUserId().equals(amsdkMeetingClient.getUserId())) {
                amsdkMeetingClients.remove(i);
                break;
            }
        }
    }

    /**
     * Skips clients without a name. Known users get their audio and talking flags refreshed. New
     * ones are loaded by id, start not talking with audio on, and are appended to both lists,
     * unless no USer record exists. Example: with clients A and B and online users A and C, A is
     * updated, B is added and C is removed below.
     */
    public void changeToUsers() {
        for (AMSDKMeetingClient amsdkMeetingClient : amsdkMeetingClients) {
            if (TextUtils.isEmpty(amsdkMeetingClient.getName())) {
                continue;
            }
            boolean isAdd = false;
            for (USer onlineUser : onlineUsers) {
                if (amsdkMeetingClient.getUserId().equals(onlineUser.getUserId())) {
                    onlineUser.setAudio(amsdkMeetingClient.isAudioOn());
                    onlineUser.setTalking(amsdkMeetingClient.isTalking());
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                USer beanUser = USer.getUSer(amsdkMeetingClient.getUserId());
                if (beanUser == null) {
                    continue;
                } else {
                    beanUser.setTalking(false);
                    beanUser.setAudio(true);
                }
                entryUsers.add(beanUser);
                onlineUsers.add(beanUser);
            }
        }


        // Drop online users who are no longer in the meeting
        List<USer> list = new ArrayList<>();
        // Iterates over a copy because removing from onlineUsers while looping over it would throw
        // ConcurrentModificationException.
        list.addAll(onlineUsers);
        for (USer onlineUser : list) {
            boolean isHave = false;
            for (AMSDKMeetingClient amsdkMeetingClient : amsdkMeetingClients) {
                if (amsdkMeetingClient.getUserId().equals(onlineUser.getUserId())) {
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                onlineUsers.remove(onlineUser);
            }
        }
    }

    /**
     * Puts the new client object at the index of the entry with the same user id, so list order is
     * kept; with no match nothing changes.
     */
    public void changeClientState(AMSDKMeetingClient c) {

        for (int i = 0; i < amsdkMeetingClients.size(); i++) {
            if (amsdkMeetingClients.get(i).getUserId().equals(c.getUserId())) {
                amsdkMeetingClients.remove(amsdkMeetingClients.get(i));
                amsdkMeetingClients.add(i, c);
                break;
            }
        }
    }

    /** Detaches the render views of the last rebuild from their clients and releases them. */
    void releaseRenderViews() {
        for (Map.Entry<AMSDKMeetingClient, AMSDKTextureRenderView> entry : renderViews.entrySet()) {
            entry.getKey().removeRenderView(entry.getValue());
            entry.getValue().release();
        }
        // Clearing drops the released views so the next call does not release them again.
        renderViews.clear();
    }

    /**
     * Returns the shared list itself, not a copy, so a caller's changes affect every view.
     */
    public List<AMSDKMeetingClient> getAmsdkMeetingClients() {
        return amsdkMeetingClients;
    }
}
