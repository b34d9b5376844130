/*
 * Runs a search screen over contacts, groups and chat messages, split into four tabs tagged ALL,
 * LINKMEN, GOUP and HISTORY. onCreate starts a background load of every user, group and message
 * record into the all* lists. Typing a word calls showSearchList, which either filters those
 * cached lists through searWork (ALL and HISTORY) or queries the database directly (LINKMEN,
 * GOUP). Filtering ends by sending message 1 to baseHandle, whose handler sizes the three
 * ListViews and picks which sections show. The three adapters report row taps through
 * serachCallBack, which saves the typed word as history and opens a profile or chat, and report
 * their "more" rows through choosePosition, which switches tabs.
 */
package sun.recover.im.act.search;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.USerInfoActB;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.manager.ThreadManager;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.ACache;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.StringUtil;
import sun.recover.widget.SerachFragment;
import sun.subaux.sqlite.SQLiteUtils;

public class SearchAct extends BaseActivity implements SeachCallBack {

    private final int ALL = 1;
    private final int LINKMEN = 2;
    private final int GOUP = 3;
    private final int HISTORY = 4;
    /**
     * Tag of the selected tab, one of the four constants above; it starts at ALL to match the
     * first tab added. showSearchList, showItemView and baseHandleMessage all branch on it.
     */
    private int currentTabTag = 1;
    //头部
    FlowLayout flowLayout;
    //输入框
    SerachFragment serachFrament;
    //fragment
    LinearLayout friendlayout,grouplayout,msglayout,history;

    TabLayout tablayout;
    ListView friendView;
    ListView groupView;
    ListView msgList;
    SerachFriend friendAdapter;
    SearchRecordMsg recordMsgAdapter;
    SearchRoomInfo groupAdapter;

    /**
     * Filtered results the adapters display. searWork refills them in place, while the LINKMEN and
     * GOUP searches replace friendList and groupList with fresh query results.
     */
    List<USer> friendList=new ArrayList<>();
    List<BeanGroup> groupList=new ArrayList<>();
    List<RecordMsg> recordMsgs=new ArrayList<>();

    /**
     * Loaded once on a background pool in onCreate and filled on the UI thread. searWork filters these into the lists above
     * without querying again.
     */
    List<USer> allfriendList=new ArrayList<>();
    List<BeanGroup> allgroupList=new ArrayList<>();
    List<RecordMsg> allrecordMsgs=new ArrayList<>();

    public SearchAct(){

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_act);
        setHeadleftTitle(getStringById(R.string.search_fchengyuan));
        findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
        flowLayout=findViewById(R.id.flowLayout);
        flowLayout.flushUi();
        serachFrament=findViewById(R.id.serachFrament);
        serachFrament.setTitle(getStringById(R.string.search_fchengyuan));
        // searchWords is stored before anything else so a later tab change can repeat the same
        // search; an empty word clears the results instead of searching.
        serachFrament.setSerachCallback(new SerachFragment.SerachCallback() {
            @Override
            public void serachCallBack(String word) {
                searchWords=word;
                if(!TextUtils.isEmpty(word)) {
                    showSearchList(word);
                }else{
                    clearWord();
                }
            }
        });
        initLinearlayout();
        tablayout=findViewById(R.id.tablayout);

        //标签选择器，1，为默认颜色，2，为选择第一个时颜色。
        tablayout.setTabTextColors(Color.parseColor("#666666"), Color.parseColor("#333333"));
        tablayout.setSelectedTabIndicatorColor(Color.parseColor("#1792FF"));
        tablayout.setMinimumWidth(20);

        tablayout.addTab(tablayout.newTab().setText("全部").setTag(ALL));
        tablayout.addTab(tablayout.newTab().setText("联系人").setTag(LINKMEN));
        tablayout.addTab(tablayout.newTab().setText("群"  ).setTag(GOUP));
        tablayout.addTab(tablayout.newTab().setText("聊天记录"  ).setTag(HISTORY));
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                KeyboardUtils.closeSoftKeyboard(serachFrament);
                // Searches again only when the tag really changes. choosePosition sets
                // currentTabTag before selecting, so a switch from a "more" row skips this branch
                // and keeps the lists already filtered.
                if(currentTabTag!=(int)tab.getTag()){
                    currentTabTag=(int)tab.getTag();
                    showSearchList(searchWords);
                }
                showItemView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting only records the tag; no search runs and the visible sections stay
                // as they are.
                int position=(int)tab.getTag();
                currentTabTag=position;
            }
        });
        tablayout.setTabIndicatorFullWidth(false);

        // The three loads run one after another on a single pool thread, and each posts its
        // results to the UI thread. A search typed before they post filters only what has arrived
        // so far.
        ThreadManager.getInstance().createSinglePool().execute(()->{
            loadFriend();
            loadGroup();
            loadChatMsg();
        });

    }

    @Override
    protected void onDestroy() {
        // Empties both the cached and the filtered lists as the screen closes.
        allgroupList.clear();
        allrecordMsgs.clear();
        allfriendList.clear();
        friendList.clear();
        groupList.clear();
        recordMsgs.clear();
        super.onDestroy();
    }

    public void initLinearlayout(){
        msglayout=findViewById(R.id.msglayout);
        friendlayout=findViewById(R.id.friendlayout);
        grouplayout=findViewById(R.id.grouplayout);
        friendView=findViewById(R.id.friendlist);
        history=findViewById(R.id.history);
        // Storing an empty value under the history key makes loadHistory keep the history section
        // hidden on later resumes.
        findViewById(R.id.clearHistory).setOnClickListener((View)->{
            ACache.get(SearchAct.this).put(USerUtils.getSeeHistory(),"");
            history.setVisibility(View.GONE);
        });
        groupView=findViewById(R.id.grouplist);
        msgList=findViewById(R.id.msgList);
        showItemView();
    }

    public void showFriendAdapter(){
        friendAdapter=new SerachFriend(friendList,this);
        friendAdapter.setSeachCallBack(this);
        // A new adapter starts with isMore false, so the height here is one 50dp row per item;
        // baseHandleMessage recomputes it once the more flag is set.
        setlayoutParam(friendView,friendList.size(),friendAdapter.isMore(),50);
        friendView.setAdapter(friendAdapter);
    }

    public void showGroupAdapter(){
        groupAdapter=new SearchRoomInfo(groupList,this);
        groupAdapter.setSeachCallBack(this);
        setlayoutParam(groupView,groupList.size(),groupAdapter.isMore(),50);
        groupView.setAdapter(groupAdapter);
    }

    public void showRecordMsgAdapter(){
        recordMsgAdapter=new SearchRecordMsg(recordMsgs,this);
        recordMsgAdapter.setSeachCallBack(this);
        setlayoutParam(msgList,recordMsgs.size(),recordMsgAdapter.isMore(),50);
        msgList.setAdapter(recordMsgAdapter);
    }

    /**
     * Empties the shared lists in place, so any adapter already built over them shows no rows
     * after the notify; adapters not yet built are skipped.
     */
    public void clearWord(){
        friendList.clear();
        groupList.clear();
        recordMsgs.clear();
        if(friendAdapter!=null) friendAdapter.notifyDataSetChanged();
        if(groupAdapter!=null) groupAdapter.notifyDataSetChanged();
        if(recordMsgAdapter!=null) recordMsgAdapter.notifyDataSetChanged();
    }

    /**
     * Fixes the list height so that all its rows are laid out: with ismore and more than three
     * items it is four rows (three items plus the "more" row), otherwise one row per item. At
     * density 2 and 50dp, 7 items with ismore give 400px, 2 items give 200px and 0 items give 0.
     */
    public void setlayoutParam(ViewGroup listView,int friendsize,boolean ismore,int maxDp){
        ViewGroup.LayoutParams param=listView.getLayoutParams();
        if(ismore&&friendsize>3){
            param.height=(int)(maxDp*4*getResources().getDisplayMetrics().density);
        }else{
            param.height=(int)(friendsize*maxDp*getResources().getDisplayMetrics().density);
        }
        listView.setLayoutParams(param);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so coming back with a saved history hides the result
        // sections and shows the history instead.
        loadHistory();
    }

    /**
     * Must run after the three show*Adapter calls, since it calls setWord on each adapter without
     * a null check. Friends and groups match when their name contains dest, and messages are
     * grouped per chat id.
     */
    public void searWork(String dest){
        friendList.clear();
        groupList.clear();
        recordMsgs.clear();

        friendAdapter.setWord(dest);
        groupAdapter.setWord(dest);
        recordMsgAdapter.setWord(dest);

        for(int i=0;i<allfriendList.size();i++){
            if(allfriendList.get(i).getRealName()!=null&&(allfriendList.get(i).getRealName().contains(dest))){
                // Resets the check status of every matching user before it is listed.
                allfriendList.get(i).setCheckStatus(0);
                friendList.add(allfriendList.get(i));
            }
        }

        for(int i=0;i<allgroupList.size();i++){
            if(allgroupList.get(i)!=null&&allgroupList.get(i).getName().contains(dest)){
                groupList.add(allgroupList.get(i));
            }
        }

        // Each matching message first resets its own count to 1, then joins the first record
        // already kept for the same chat id, which gains a count and the message id. Example:
        // three hits in chat 5 give one row with count 3, which SearchRecordMsg shows as a count
        // line instead of the message text.
        for (int i = 0; i < allrecordMsgs.size(); i++) {
            if(allrecordMsgs.get(i).getMsg() != null&&allrecordMsgs.get(i).getMsg().contains(dest)){
                boolean merged=false;
                allrecordMsgs.get(i).setCount(1);
                for (int j = 0; j < recordMsgs.size(); j++) {
                    if(recordMsgs.get(j).getId().equals(allrecordMsgs.get(i).getId() )){
                        recordMsgs.get(j).setCountAdd();
                        recordMsgs.get(j).appendMsg(allrecordMsgs.get(i).getMsgid());
                        merged=true;
                        break;
                    }
                }
                if(!merged){
                    recordMsgs.add(allrecordMsgs.get(i));
                }
            }
        }
        // Message 1 makes baseHandleMessage size and refresh the lists for the current tab.
        baseHandle.sendEmptyMessage(1);
    }


    public void loadFriend(){
        List<USer> listUsers= USer.getAllUser();
        // Nothing is posted when the query yields no users, so allfriendList stays empty.
        if(listUsers==null||listUsers.isEmpty()){
            return;
        }
        // The add happens on the UI thread, the same thread that searWork reads the list on.
        runUiThread(() -> allfriendList.addAll(listUsers));
    }

    public void loadGroup(){
        List<BeanGroup> infoRoomUsers= SQLiteUtils.qureyData(BeanGroup.class);
        if(infoRoomUsers==null){
            return;
        }
        if(infoRoomUsers.size()==0){
            return;
        }
        runUiThread(() -> allgroupList.addAll(infoRoomUsers));
    }

    /** Every text message of the user's chats, one record each, named as the conversation list names the chat. */
    public void loadChatMsg(){
        List<MsgChat> chats= SQLiteUtils.qureyData(MsgChat.class);
        if(chats==null){
            return;
        }
        // Records are gathered in a local list and added in one post, so the UI thread never sees
        // a half-built list.
        List<RecordMsg> loaded = new ArrayList<>();
        for (MsgChat chat : chats) {
            String id = "" + chat.getId();
            List<DbMsg> msgs = DbMsg.getAllDbMsg(id);
            if (msgs == null) {
                continue;
            }
            // The chat's own name is the fallback. A stored group or user with that id supplies
            // its name and avatar instead; with neither, the icon stays null and the adapter shows
            // the default avatar.
            String name = chat.getName(), icon = null;
            BeanGroup group = chat.isRroup() ? BeanGroup.getDbBeanGroup(id) : null;
            USer user = chat.isRroup() ? null : USer.getUSer(id);
            if (group != null) {
                name = group.getName();
                icon = group.getAvatar();
            } else if (user != null) {
                name = user.getRealName();
                icon = user.getAvatar();
            }
            for (DbMsg m : msgs) {
                if (m.getMsgType() == 0) {
                    loaded.add(new RecordMsg(id, name, m.getMsg(), m.getMsgId(), icon));
                }
            }
        }
        runUiThread(() -> allrecordMsgs.addAll(loaded));
    }

    private void loadHistory(){
        String history=ACache.get(this).getAsString(USerUtils.getSeeHistory());
        // An empty history hides only the history section. A stored one is shown, and the three
        // result sections are hidden.
        if(TextUtils.isEmpty(history)){
            this.history.setVisibility(View.GONE);
        }else{
            this.history.setVisibility(View.VISIBLE);
            friendlayout.setVisibility(View.GONE);
            grouplayout.setVisibility(View.GONE);
            msglayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all four sections, then shows the one for the current tag. For ALL this shows only the
     * history; baseHandleMessage adds the result sections afterwards.
     */
    public void showItemView(){
        msglayout.setVisibility(View.GONE);
        grouplayout.setVisibility(View.GONE);
        friendlayout.setVisibility(View.GONE);
        history.setVisibility(View.GONE);
        switch (currentTabTag){
            case ALL:
                history.setVisibility(View.VISIBLE);
                break;
            case LINKMEN:
                friendlayout.setVisibility(View.VISIBLE);
                break;
            case GOUP:
                grouplayout.setVisibility(View.VISIBLE);
                break;
            case HISTORY:
                msglayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    String searchWords="";

    /**
     * An empty word returns without touching any list. The lists are replaced on a worker thread,
     * and the adapters are built afterwards on the UI thread. The HISTORY tag filters the cached
     * lists as ALL does.
     */
    public void showSearchList(String words){
        if(TextUtils.isEmpty(words)){
            return;
        }
        // Each call starts a new thread. For ALL and HISTORY it only hops back to the UI thread,
        // where fresh adapters are bound to the lists before searWork fills them.
        new Thread(){
            @Override
            public void run() {
                super.run();
                switch (currentTabTag){
                    case ALL:
                    case HISTORY:
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRecordMsgAdapter();
                                showFriendAdapter();
                                showGroupAdapter();
                                searWork(words);
                            }
                        });
                        break;
                    case LINKMEN:
                        friendList=new ArrayList<>(); // the shown adapter keeps its list until showFriendAdapter
                        // The field searched follows the form of the word: a Chinese first
                        // character or an English word goes to realName, an email goes to email,
                        // and anything else, such as digits, goes to both jobNumber and cellphone,
                        // joined in that order. words has at least one character here, since empty
                        // input returned above.
                        if(StringUtil.isChinese(words.charAt(0))||(StringUtil.isENChar(words))){
                            friendList= USer.getUserByFiled("realName",words);
                        }else if(StringUtil.isEmail(words)){
                            friendList= USer.getUserByFiled("email",words);
                        }else{
                            List<USer> jobNumList= USer.getUserByFiled("jobNumber",words);
                            List<USer> phoneList= USer.getUserByFiled("cellphone",words);
                            friendList.addAll(jobNumList);
                            friendList.addAll(phoneList);
                        }
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFriendAdapter();
                            }
                        });
                        break;
                    case GOUP:
                        // Group search uses a LIKE query on name rather than filtering
                        // allgroupList.
                        groupList= SQLiteUtils.qureyDataLike(BeanGroup.class,"name",words);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showGroupAdapter();
                            }
                        });
                        break;
                }
            }
        }.start();
    }

    /**
     * Example: an empty history and "abc" store "[abc][", then "de" gives "[abc][de]["; a word
     * already stored as "[abc]" leaves the value unchanged.
     */
    private void saveHistory(String words){
        try {
            // history is stored as "[a][b][" with each entry closed by "]["
            String history = ACache.get(this).getAsString(USerUtils.getSeeHistory());
            StringBuffer sb=new StringBuffer();
            if(TextUtils.isEmpty(history)){
                sb.append("[");
                sb.append(words);
                sb.append("]");
                sb.append("[");
                ACache.get(this).put(USerUtils.getSeeHistory(),sb.toString());
            }else {
                if(!history.contains("["+words+"]")){
                    sb.append(history);
                    sb.append(words);
                    sb.append("]");
                    sb.append("[");
                    ACache.get(this).put(USerUtils.getSeeHistory(), sb.toString());
                }
            }
            // Posts the flowLayout refresh to this thread's looper, so it runs after saveHistory
            // returns.
            new Handler(Looper.myLooper()).post(new Runnable() {
                @Override
                public void run() {
                    flowLayout.flushUi();
                }
            });
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void serachCallBack(Object object) {
        // Every tapped row saves the current search text to history first, whatever kind of row it
        // is.
        saveHistory(serachFrament.getEdtiText());
        if(object instanceof USer){
            //跳转个人详情界面
            ActJumpUtils.nextAct(this, USerInfoActB.class,(USer)object);
            // After the profile or group chat is opened, SearchAct is removed from BaseStack.
            BaseStack.newIntance().removeActivity(SearchAct.class);
        }else if(object instanceof  BeanGroup){
            //跳转群聊天界面
            ActJumpUtils.nextAct(this, USerChatAct.class,MsgChat.getBeanGroupMsgChat((BeanGroup) object));
            BaseStack.newIntance().removeActivity(SearchAct.class);
        }else if(object instanceof RecordMsg){
            RecordMsg recordMsg=(RecordMsg)object;
            recordMsg.getCount();
        }
    }

    @Override
    public void choosePosition(int position) {
        // Tab indexes start at 0 and tags start at 1, hence position-1. currentTabTag is set directly here.
        currentTabTag=position;
        // Because currentTabTag already equals the tab's tag, onTabSelected skips showSearchList
        // and only calls showItemView, so the lists filtered under ALL stay in place.
        tablayout.getTabAt(position-1).select();
        baseHandle.sendEmptyMessage(1);
    }

    /** Message 1: the lists are filtered (searWork) or a "more" row chose a tab; the ALL tab shows three rows and "more". */
    @Override
    public void baseHandleMessage(Message message) {
        // Ignores other message codes, and any message that arrives before all three adapters are
        // built.
        if (message.what != 1 || friendAdapter == null || groupAdapter == null || recordMsgAdapter == null) {
            return;
        }
        // Only ALL caps each list at three rows plus "more". On other tabs setMore(false) lets
        // each adapter list every match, for example after a "more" row has switched tabs.
        boolean all = currentTabTag == ALL;
        friendAdapter.setMore(all);
        groupAdapter.setMore(all);
        recordMsgAdapter.setMore(all);
        setlayoutParam(friendView, friendList.size(), all, 50);
        setlayoutParam(groupView, groupList.size(), all, 50);
        setlayoutParam(msgList, recordMsgs.size(), all, 50);
        friendAdapter.notifyDataSetChanged();
        groupAdapter.notifyDataSetChanged();
        recordMsgAdapter.notifyDataSetChanged();
        showItemView();
        // For ALL, showItemView left only the history visible; the three result sections are shown
        // below it here.
        if (all) {
            friendlayout.setVisibility(View.VISIBLE);
            grouplayout.setVisibility(View.VISIBLE);
            msglayout.setVisibility(View.VISIBLE);
        }
    }

    public void setEditext(String vae){
        serachFrament.setEditText(vae);
    }

}
