/*
 * Shows and edits the settings of one group chat. Its id arrives as a long intent extra keyed by
 * this class's simple name and defaults to 0. A grid lists members built from the local group-user
 * record, and the grid is rebuilt on each resume after HttpGroupUtils.getGroupUsers runs its
 * callback. Two switches write the no-disturb and top flags through BaseStack, with their starting
 * state read from SQLite on a background thread and applied on the UI thread. Buttons open rename,
 * history search and clear-record actions, and a bottom popup leaves the group.
 */
package sun.recover.im.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.FindHistoryAct;
import sun.recover.im.act.ModifyName;
import sun.recover.im.adapter.GridSimpleAdapter;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.BeanGroupUSer;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.DialogPop;
import sun.subaux.backstage.group.HttpGroupUtils;
import sun.subaux.sqlite.SQLiteUtils;

public class GroupSet extends BaseActivity {
    GridView gridview;
    long roomid;
    private GridSimpleAdapter gridSimpleAdapter;
    /**
     * Handed to GridSimpleAdapter at creation. loadUser clears and refills it, then sends message
     * 2 so baseHandleMessage refreshes the grid.
     */
    private List<USer> ids = new ArrayList<>();
    TextView chatGroup;
    Switch distrub,msgTop;
    @Override
    protected void onDestroy() {
        if (ids != null) {
            ids.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_set);
        roomid = getIntent().getLongExtra(GroupSet.class.getSimpleName(), 0);
        gridview = findViewById(R.id.gridview);
        setHeadleftTitle(getString(R.string.string_group_settings));

        hideRightActive();
        findViewById(R.id.getoffroom).setOnClickListener(this);
        findViewById(R.id.modifyName).setOnClickListener(this);
        findViewById(R.id.findRecord).setOnClickListener(this);
        findViewById(R.id.clearRecord).setOnClickListener(this);
        findViewById(R.id.tvMoreUser).setOnClickListener(this);

        gridSimpleAdapter = new GridSimpleAdapter(ids, this);
        gridSimpleAdapter.setRoomId(""+roomid);
        gridview.setAdapter(gridSimpleAdapter);

        chatGroup=findViewById(R.id.chatGroup);
        distrub=findViewById(R.id.msgdisturb);
        // Each toggle builds a MsgChat carrying only the room id and passes the new checked state
        // to BaseStack.
        distrub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MsgChat msgChat=new MsgChat();
                msgChat.setId(roomid);
                BaseStack.newIntance().isNoDisturb(msgChat,isChecked);
            }
        });
        msgTop=findViewById(R.id.msgTop);
        msgTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MsgChat msgChat=new MsgChat();
                msgChat.setId(roomid);
                BaseStack.newIntance().msgFrgSetTop(msgChat,isChecked);
            }
        });
        // The database read runs off the UI thread, and only the first matching row is used. With
        // no row, the switches keep their layout defaults. Because the listeners are already
        // attached, setChecked fires them whenever it changes a switch, writing the stored values
        // back through BaseStack.
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                List<MsgChat> rxMsgs=SQLiteUtils.qureyData(MsgChat.class,"id",roomid);
                if(rxMsgs!=null && rxMsgs.size()>0){
                    MsgChat rxMsg= rxMsgs.get(0);
                    runOnUiThread(()->{
                        distrub.setChecked(rxMsg.isNoDisturb());
                        msgTop.setChecked(rxMsg.isStick());
                    });
                }
            }
        });

        // Fills the grid from local data at once; onResume runs loadUser again once the member
        // fetch finishes.
        loadUser();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getoffroom:
                showPop(v);
                break;
            case R.id.modifyName:
                modifyname();
                break;
            case R.id.findRecord:
                ActJumpUtils.nextAct(this, FindHistoryAct.class, roomid);
                break;
            case R.id.clearRecord:

                // The group's chat entry is passed to BaseStack before DialogPop is shown for the
                // same room id.
                BaseStack.newIntance().addMsg(MsgChat.getBeanGroupMsgChat(BeanGroup.getDbBeanGroup(""+roomid)));

                DialogPop.showPop(v,""+roomid);
                break;

        }
    }

    private void modifyname() {
        ActJumpUtils.nextAct(this, ModifyName.class, roomid);
    }


    public void showPop(View vx) {
        View menu = getLayoutInflater().inflate(R.layout.bottom_outroom, null);
        PopupWindow pWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.findViewById(R.id.delHistory).setOnClickListener(v1 -> {
           pWindow.dismiss();
            Nlog.show("----------" +roomid);
            // Leaving needs the group record's pk. If no local record exists for this room id, the
            // tap only closes the popup.
            BeanGroup beanGroup = BeanGroup.getDbBeanGroup(""+roomid);
            if (beanGroup != null) {
                HttpGroupUtils.outGroup(beanGroup.getPk());
            }
        });
        menu.findViewById(R.id.cancel).setOnClickListener(view -> {
            pWindow.dismiss();
        });
        // Outside-touchable together with focusable lets a tap outside or the back key dismiss the
        // popup. Every dismissal path runs the listener below, which puts the window alpha back to
        // 1.
        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        // Dims the whole activity window to 0.4 alpha while the popup is open.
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
        pWindow.showAtLocation(vx, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
    }


    public void loadUser() {
        // If no group-user record exists, ids is left empty and no refresh message is sent.
        ids.clear();
        BeanGroupUSer dbBeanGroupUser = BeanGroupUSer.getDbBeanGroupUser(""+roomid);
        if (dbBeanGroupUser != null) {
            List<USer> __user = HttpGroupUtils.getAddDelUSer("" + roomid);
            // getGroupSerUSer receives 17 minus the count of getAddDelUSer entries, and those
            // entries are appended after its result. For example, with 2 such entries it is passed
            // 15.
            List<USer> groupSerUSer = HttpGroupUtils.getGroupSerUSer(dbBeanGroupUser.getUsers(), 17 - __user.size());
            ids.addAll(groupSerUSer);
            ids.addAll(__user);
            baseHandle.sendEmptyMessage(2);
        }
    }

    @Override
    public void baseHandleMessage(Message message) {
        super.baseHandleMessage(message);
        // Only message 2 is acted on here; any other message is handled by the base class alone.
        if (message.what == 2) {
            gridSimpleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a group name saved locally while another screen was open
        // appears on return. A missing record leaves the title unchanged.
        BeanGroup beanGroup = BeanGroup.getDbBeanGroup("" + roomid);
         if(beanGroup!=null){
             chatGroup.setText(beanGroup.getName());
         }
        HttpGroupUtils.getGroupUsers(roomid, new Runnable() {
            @Override
            public void run() {
                loadUser();
            }
        });
    }
}
