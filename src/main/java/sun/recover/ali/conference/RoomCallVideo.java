/*
 * Lets the user pick members of a group room for a multi-party video or voice call, then starts
 * the meeting. onCreate wires the search box, adapter and confirm button, and loads members on a
 * worker thread. loadUser reads the cached group members, fetching them first when the cache is
 * empty, and hands the list to the UI thread. Each member carries a check status: 0 for the
 * current user, -1 for others, and 1 counts as picked. Handler message 0 redraws the list and
 * message 2 restyles the confirm button; the confirm popup builds the call and creates the
 * meeting.
 */
package sun.recover.ali.conference;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sun.recover.callvideo.BeanCall;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.db.BeanGroupUSer;
import sun.recover.im.db.USer;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.utils.SPFUtil;
import sun.recover.utils.T;
import sun.recover.widget.SerachFragment;
import sun.subaux.backstage.group.HttpGroupUtils;
import sun.subaux.im.usermanager.MeUtils;

public class RoomCallVideo extends BaseActivity {

    ListView listview;
    Button sureBtn;
    /**
     * Full member list. The adapter may instead hold a filtered list of the same USer objects, but
     * the counts and the invite string always read this list.
     */
    List<USer> userList = new ArrayList<>();
    AdapterRoomVoiceMedia adapterRoomVoice;
    /**
     * Room read from the launching Intent under this class's simple name. Its room id keys the
     * member cache and the meeting, and isVideo selects the call type.
     */
    BeanRoom roomid;

    @Override
    protected void onDestroy() {
        if(userList!=null) {
            userList.clear();
        }
        super.onDestroy();
    }

    /**
     * Case-sensitive substring match on real names: for example, "an" keeps "Dan" but drops "Ann".
     * The filtered list holds the same objects, so a status set through it is still seen by
     * getChooseCount over userList.
     */
    private void searChWord(String v) {
        List<USer> nuser = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getRealName().contains(v)) {
                nuser.add(userList.get(i));
            }

        }
        adapterRoomVoice.setList(nuser);
        baseHandle.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roomcall);

        SerachFragment serachFragment = findViewById(R.id.serchfragment);
        serachFragment.setSerachCallback(new SerachFragment.SerachCallback() {
            @Override
            public void serachCallBack(String word) {

                // Empty search text puts the adapter back on userList itself rather than on a
                // filtered copy.
                if (TextUtils.isEmpty(word)) {
                    adapterRoomVoice.setList(userList);
                    baseHandle.sendEmptyMessage(0);
                } else {
                    searChWord(word);
                }
            }
        });

        roomid = getIntent().getParcelableExtra(RoomCallVideo.class.getSimpleName());
        adapterRoomVoice = new AdapterRoomVoiceMedia(userList, this);
        listview = findViewById(R.id.listview);
        sureBtn = findViewById(R.id.suerBtn);
        sureBtn.setOnClickListener(this);
        listview.setAdapter(adapterRoomVoice);
        // The adapter reports a member toggle; message 2 then recounts picked members and restyles
        // the confirm button on the handler.
        adapterRoomVoice.setnCallBack(uSer -> {
            baseHandle.sendEmptyMessage(2);
        });
        setHeadleftTitle(getString(R.string.string_select_member));
        // Member loading runs off the UI thread; the loaded members go to the list on the UI thread.
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the worker pool. On a cache miss, the HTTP callback calls loadUser again so the
     * members are read from the cache after the fetch.
     */
    public void loadUser() {

        BeanGroupUSer beanGroupUSer = BeanGroupUSer.getDbBeanGroupUser(roomid.getRoomId() + "");
        if (beanGroupUSer == null) {
            // Members not cached yet: fetch them, then load again
            HttpGroupUtils.getGroupUsers(roomid.getRoomId(), new Runnable() {
                @Override
                public void run() {
                    loadUser();
                }
            });
        } else {
            List<USer> listUser = HttpGroupUtils.getGroupSerUSer(beanGroupUSer.getUsers(), -1);
            List<USer> stringToUse = new ArrayList<>();
            for (int i = 0; i < listUser.size(); i++) {
                // The current user, matched by real name, gets status 0, so it counts toward
                // getUserCount but never toward getChooseCount; everyone else starts at -1.
                if (listUser.get(i).getRealName().equals(MeUtils.getRealname()) || stringToUse.contains(listUser.get(i))) {
                    listUser.get(i).setCheckStatus(0);
                } else {
                    listUser.get(i).setCheckStatus(-1);
                }
            }
            runUiThread(() -> { // the adapter's list changes on the UI thread only
                userList.addAll(listUser);
                adapterRoomVoice.notifyDataSetChanged();
            });
        }
    }

    /**
     * Counts members at status 1; for example, three picked out of ten gives 3. The current user
     * at status 0 is not counted.
     */
    private int getChooseCount() {
        int size = 0;
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getCheckStatus() == 1) {
                size = size + 1;
            }
        }
        return size;
    }

    @Override
    public void goBack(View view) {
        BaseStack.newIntance().removeActivity(RoomCallVideo.class);
    }

    @Override
    public void baseHandleMessage(Message message) {
        switch (message.what) {
            case 0:
                adapterRoomVoice.notifyDataSetChanged();
                break;
            case 2:

                // The label shows one more than the picked count, so 2 picked gives "(3)". The
                // button turns grey with none picked and blue otherwise.
                sureBtn.setText(String.format(getString(R.string.string_sure) + "(%d)", getChooseCount() + 1));

                if (getChooseCount() < 1) {
                    sureBtn.setTextColor(Color.parseColor("#999999"));
                    sureBtn.setBackgroundColor(Color.parseColor("#CCCCCC"));
                } else {
                    sureBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    sureBtn.setBackgroundColor(Color.parseColor("#1792FF"));
                }
                break;
        }
    }

    /**
     * Counts members at status 0 or 1, that is, the current user plus everyone picked; onClick
     * refuses a total above 16.
     */
    public int getUserCount() {
        int i = 0;
        for (int k = 0; k < userList.size(); k++) {
            if (userList.get(k).getCheckStatus() == 0 || userList.get(k).getCheckStatus() == 1) {
                i = i + 1;
            }
        }
        return i;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.suerBtn:
                // Confirm does nothing until at least one member is picked, and above 16
                // participants it shows a toast instead of the popup.
                if (getChooseCount() < 1) {
                    return;
                }
                if (getUserCount() > 16) {
                    T.show("聊天人数最多16人");
                } else {
                    showPop(v, getChooseCount());
                }

                break;
        }
    }

    /**
     * Joins the user ids whose check status equals size, each followed by a comma; for example,
     * ids 7 and 9 with size 1 give "7,9,". No match gives an empty string.
     */
    public String getListString(List<USer> sers, int size) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < sers.size(); i++) {
            if (sers.get(i).getCheckStatus() == size) {
                stringBuilder.append(sers.get(i).getUserId());
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Shows a bottom confirmation popup with the picked count. The activity window is dimmed to
     * 0.4 alpha until the popup is dismissed by cancel, confirm or an outside touch.
     */
    public void showPop(View v, int count) {
        View pView = getLayoutInflater().inflate(R.layout.bottom_deluser, null);
        PopupWindow pWindow = new PopupWindow(pView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tvValue = pView.findViewById(R.id.tvValue);
        tvValue.setText(String.format("确定选择%d位群成员", count));
        pView.findViewById(R.id.cancel).setOnClickListener(v2 -> {
            pWindow.dismiss();
        });
        pView.findViewById(R.id.delHistory).setOnClickListener(v1 -> {
            pWindow.dismiss();

            // No new meeting is started while a call screen is already in the stack.
            if (BaseStack.newIntance().isConstainCallVideo()) {
                T.show("正在语音/视频通话，请稍后再试");
                return;
            }
            String invituser = getListString(userList, 1);
            BeanCall beanCall;
            // Types 5 and 6 are the multi-party video and voice types that AliCallVideo shows with
            // its room views.
            if (roomid.isVideo) {
                beanCall = new BeanCall("1", roomid.getRoomId(), 5, "", "");
            } else {
                beanCall = new BeanCall("1", roomid.getRoomId(), 6, "", "");
            }
            // The full member list, statuses included, is saved before this activity is removed.
            // The meeting name is the current user's real name followed by the room id.
            SPFUtil.getInstance().setMeetingUsers(userList);
            BaseStack.newIntance().removeActivity(RoomCallVideo.class);
            HttpMeetingUtils.creatMeeting(MeUtils.getRealname() + roomid.getRoomId(), MeUtils.getId() + "", beanCall, invituser, "");
        });
        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        // The dismiss listener below restores full opacity, so every way of closing the popup
        // undoes the dimming.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        pWindow.showAtLocation(v, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
    }

}
