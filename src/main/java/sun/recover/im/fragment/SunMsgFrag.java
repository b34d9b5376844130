/*
 * Keeps the chat list on the main screen: it loads this user's chats from a table named after
 * MsgChat and the user id, orders them, and shows them through MsgListAdapter. Incoming messages
 * and pin, mute, read and delete actions change msgChats in place and write the changed chat back
 * to SQLite, then post to handler, which re-sorts the list, redraws it and pushes the unread total
 * to BaseStack. refreshData must run first, since most methods read msgChats and the adapter it
 * sets up.
 */
package sun.recover.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.mainmsg.MsgItemCallBack;
import sun.recover.im.act.search.SearchAct;
import sun.recover.im.adapter.MsgListAdapter;
import sun.recover.im.db.MsgChat;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.sqlite.SQLiteUtils;

public class SunMsgFrag extends BaseFragment {
    RecyclerView msgListView;
    MsgListAdapter msgListAdapter;

    /**
     * 刷新主界面
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        // Runs on the main thread whatever thread sent the message; it does nothing until
        // refreshData has made the adapter.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msgListAdapter==null){
                return;
            }
            reFreshSort(msgChats);
            msgListAdapter.notifyDataSetChanged();
            BaseStack.newIntance().setMainMsgCount(getMsgCount());

        }
    };
    List<MsgChat> msgChats;

    public static SunMsgFrag newInstance() {
        SunMsgFrag fragment = new SunMsgFrag();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_frg,container,false);
        msgListView = view.findViewById(R.id.msgListView);
        msgListView.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.search).setOnClickListener(v -> ActJumpUtils.nextAct(getActivity(), SearchAct.class));
        refreshData();

        return view;
    }

    public void refreshData(){
        try {
            // Only rows with isFail "0" are read, so chats marked failed by del stay out after a
            // reload; any error leaves an empty list instead.
            msgChats = SQLiteUtils.qureyDataTable(MsgChat.class.getSimpleName()+MeUtils.getId(),MsgChat.class,"isFail","0");
            if (msgChats!=null){
                reFreshSort(msgChats);
            }
        } catch (Exception e) {
            e.printStackTrace();
            msgChats = new ArrayList<>();
        }

        msgListAdapter = new MsgListAdapter( msgChats);
        msgListView.setAdapter(msgListAdapter);
    }

    /**
     * @param msgChat 更新一个列表item
     */
    public void addMsgData(MsgChat msgChat){
        // Chats with id 0 are dropped.
        if (msgChat.getId()==0)
            return;
        if (msgChats==null){
            MsgChat.upAddUnread(msgChat); // the list loads it when it is made
            return;
        }


        // For a chat already listed, the old entry is removed and its unread count carried over:
        // with an old count of 3, a message from someone else makes it 4, and one sent by me
        // resets it to 0.
        if (msgChats.contains(msgChat)){
            int count = 0;
            for (int i = 0; i < msgChats.size(); i++) {
                if (msgChats.get(i).getId()==msgChat.getId()) {
                    count = msgChats.get(i).getMsgCount();
                    msgChats.remove(i);
                    break;
                }
            }
            if (msgChat.isMsgIsMe()){
                count=0;
            }else {
                count++;
            }
            msgChat.setMsgCount(count);

        }
        else {
            // A new chat from someone else starts at 1 unread; one sent by me keeps whatever count
            // it came with.
            if (!msgChat.isMsgIsMe()){
                msgChat.setMsgCount(1);
            }

        }
        // Appending at the end is enough, because the handler re-sorts the list before redrawing.
        msgChats.add(msgChat);
        MsgChat.upAddMsgChat(msgChat);
        handler.sendEmptyMessage(0);
    }


    /**
     * @param msgChat 更新一个列表item
     */
    public void addMsg(MsgChat msgChat){
        addMsgData(msgChat);
    }

    /**
     * 网络状态
     */
    public void  showNetStatus(boolean show){
        View view = getView();
        if (view==null)
            return;
        // The view is read before posting, and the change is posted to the main thread so this can
        // be called from any thread; tapping the banner opens the system wireless settings.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (show)
                {
                    view.findViewById(R.id.tvNetStatus).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tvNetStatus).setOnClickListener(v -> {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        BaseStack.newIntance().currentActivity().startActivity(intent);
                    });
                }
                else
                    view.findViewById(R.id.tvNetStatus).setVisibility(View.GONE);
            }
        });

    }


    /**
     * @return 获取消息总数
     */
    public int getMsgCount(){
        // Sums the unread counts of all loaded chats; msgChats must not be null here.
        int a = 0;
        for (int i = 0; i < msgChats.size(); i++) {
            a = a+msgChats.get(i).getMsgCount();
        }
        return a;
    }

    /**
     * @param msgChat
     * @param istop 是否置顶
     */
    public void isTop(MsgChat msgChat,boolean istop){
        // Matches by id, sets the pin flag on the listed chat and saves it; the handler then moves
        // it into or out of the pinned group.
        for (int i = 0; i < msgChats.size(); i++) {
            if (msgChats.get(i).getId()==msgChat.getId()){
                msgChats.get(i).setStick(istop);
                SQLiteUtils.updateItem(msgChats.get(i),"id",msgChats.get(i).getId());

                break;
            }
        }


        handler.sendEmptyMessage(0);
    }


    /**
     * @param msgChat
     * @param noDisturb 设置是否消息免打扰
     */
    public void isNoDisturb(MsgChat msgChat,boolean noDisturb){
        // Same path as isTop, for the mute flag.
        for (int i = 0; i < msgChats.size(); i++) {
            if (msgChats.get(i).getId()==msgChat.getId()){
                msgChats.get(i).setNoDisturb(noDisturb);
                SQLiteUtils.updateItem(msgChats.get(i),"id",msgChats.get(i).getId());
                break;
            }
        }
        handler.sendEmptyMessage(0);
    }


    public void delMsgChat(MsgChat msgChat){
        getMsgItemChoose().del(msgChat);
    }
    /**
     * @return 对一条会话的操作方式
     */
    public MsgItemCallBack getMsgItemChoose(){
        MsgItemCallBack msgItemChoose = new MsgItemCallBack() {


            @Override
            public void del(MsgChat msgChat) {

                     // The chat is marked failed and saved rather than removed from the table; the
                     // break right after remove ends the for-each before its iterator runs on the
                     // changed list.
                     for (MsgChat s : msgChats) {
                        if (s.getId()==msgChat.getId()){
                            s.setFail(true);
                            SQLiteUtils.updateItem(s,"id",s.getId());
                            msgChats.remove(s);
                            handler.sendEmptyMessage(0);
                            break;
                        }
                    }

            }

            @Override
            public void top(MsgChat msgChat) {
                isTop(msgChat,true);
            }

            @Override
            public void cancelTop(MsgChat msgChat) {
                isTop(msgChat,false);
            }

            @Override
            public void flagRead(MsgChat msgChat) {
                // The passed chat, with its count zeroed, replaces the listed entry at the same
                // position and is saved.
                msgChat.setMsgCount(0);
                for (int i = 0; i < msgChats.size(); i++) {
                    if (msgChats.get(i).getId()==msgChat.getId()){
                        msgChats.remove(i);
                        msgChats.add(i,msgChat);
                        SQLiteUtils.updateItem(msgChat,"id",msgChat.getId());
                        break;
                    }
                }
                handler.sendEmptyMessage(0);
            }
        };
        return msgItemChoose;
    }


    /**
     *
     * @param messages
     * 对消息列表进行排序和分类
     */
    public void reFreshSort(List<MsgChat> messages){
        // Splits chats into pinned and unpinned groups, each kept newest first by insertion:
        // unpinned times 5, 9, 7 become 9, 7, 5. Pinned chats come before all others, and the
        // result is written back into the same list so the adapter sees it.
        if (messages==null)
            return;
        if (messages.size()==0)
            return;
        List<MsgChat> ar = new ArrayList<>();
        List<MsgChat> artop = new ArrayList<>();

        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isStick()){
                boolean isadd = false;
                int tsize = artop.size();
                for (int j = 0; j < tsize; j++) {
                    // Using >= puts a chat ahead of earlier-listed ones with the same time.
                    if (messages.get(i).getTime()>=artop.get(j).getTime()){
                        isadd = true;
                        artop.add(j,messages.get(i));
                        break;
                    }
                }
                if (!isadd){
                    artop.add(messages.get(i));
                }
            }else {
                boolean isadd = false;
                int tsize = ar.size();
                for (int j = 0; j < tsize; j++) {
                    if (messages.get(i).getTime()>=ar.get(j).getTime()){
                        ar.add(j,messages.get(i));
                        isadd = true;
                        break;
                    }

                }
                if (!isadd){
                    ar.add(messages.get(i));
                }
            }
        }
        messages.clear();
        messages.addAll(artop);
        messages.addAll(ar);
    }

}
