/*
 * Runs one chat screen, either one-to-one or group, for the MsgChat passed in the launching
 * intent. Stored messages are read on a background thread into allList and moved a page at a time
 * into msgList, the list the RecyclerView adapter shows; a pull-down brings in the next older
 * page. Outgoing text, mentions, locations and media first go through refreshMsg, which shows and
 * stores the row, and then through sendToServer, or through an HTTP upload followed by
 * sendToServer. Incoming, status and recall broadcasts arrive through a MsgManager receiver and
 * are filtered to this conversation, and all adapter notifications are issued from the handler.
 * Leaving the screen hands a zero-count summary of the newest message and any draft to BaseStack.
 */
package sun.recover.im.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chs.filepicker.filepicker.PickerManager;
import com.chs.filepicker.filepicker.model.FileEntity;
import com.chs.filepicker.filepicker.util.FileUtils;
import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.round.ChatRecordButton;
import sj.keyboard.widget.FuncLayout;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.ChooseTipMen;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.bean.USerValue;
import sun.recover.im.chat.choose.ChooseMedia;
import sun.recover.im.chat.choose.Material;
import sun.recover.im.chat.click.PopLongItem;
import sun.recover.im.chat.manager.MsgItf;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.im.emoj.EmojUtils;
import sun.recover.im.emoj.fileter.EmojiBean;
import sun.recover.im.emoj.tools.EmoijUtils;
import sun.recover.im.media.VideoUtils;
import sun.recover.log.Nlog;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.KeyboardUtils;
import sun.subaux.backstage.HttpFileCallBack;
import sun.subaux.backstage.HttpFileUp;
import sun.subaux.backstage.bean.BeanFileUpload;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.backstage.group.HttpGroupUtils;
import sun.subaux.baidu.BaiduMapView;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;

public class USerChatAct extends BaseActivity {

    /**
     * Request code for the ChooseTipMen screen, which aforhold opens when a group member is to be
     * mentioned.
     */
    public static int TIPCHOOSE = 2222;

    /**
     * Opens this screen on top of the activity BaseStack reports as current, passing the
     * conversation to ActJumpUtils.nextAct.
     */
    public static void startUserChat(MsgChat msg) {
        ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), USerChatAct.class,msg);
    }


    /**
     * Records the raw screen position of each touch-down before normal dispatch, so showItem can
     * place the long-press popup where the finger landed; other actions leave point unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            point.x = (int)ev.getRawX();
            point.y = (int)ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Pull-down container; each refresh moves one more page of older messages from allList into
     * msgList.
     */
    SwipeRefreshLayout swipeData;
    /**
     * For groups only, the title is re-read from the stored group record each time the screen
     * resumes, and tvOrg is passed to HttpGroupUtils.getGroupUsers with the group id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (uSer.isRroup()){
            BeanGroup beanGroup = BeanGroup.getDbBeanGroup(""+uSer.getId());
            if (beanGroup!=null){
                nameTv.setText(beanGroup.getName());
            }
            HttpGroupUtils.getGroupUsers(uSer.getId(),tvOrg);
        }
    }

    /**
     * The list's touch listener uses ekBar, which initEkBar assigns after this method runs; ekBar
     * is only read when the user touches the list.
     */
    @SuppressLint("WrongConstant")
    public void initAdapter() {
        swipeData = findViewById(R.id.swipeData);
        // Runs on the main thread: msglistLoadData moves up to loadMsgList rows synchronously, the
        // whole list is redrawn only when rows moved, and the spinner is stopped at once either
        // way.
        swipeData.setOnRefreshListener(()->{
            Nlog.show("正在刷新");
            boolean load = msglistLoadData();
            if (load) handler.sendEmptyMessage(MSGREFLUSHALL);
            swipeData.setRefreshing(false);

        });
        msgRecyclerView = findViewById(R.id.chatlistview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgRecyclerView.setLayoutManager(layoutManager);
        msgAdapter = new AdapterChatMsg(msgList);
        msgRecyclerView.setAdapter(msgAdapter);
        // Any touch on the list calls ekBar.reset; returning false leaves the event to the
        // RecyclerView, so scrolling and item clicks still work.
        msgRecyclerView.setOnTouchListener((v, event)->{
            ekBar.reset();
            return false;
        });
    }

    /**
     * Guard so that clearMsgCount does its work once per screen instance, although onStop, finish
     * and onDestroy all call it.
     */
    boolean isclera = false;
    TextView tvOrg;
    /**
     * Builds a conversation summary from the newest row in msgList with the unread count set to 0,
     * copies the stick and no-disturb flags from the stored MsgChat when one exists, and hands it
     * to BaseStack.addMsg. The flag is set before the empty check, so a screen that showed no
     * messages never writes a summary later.
     */
    public void clearMsgCount(){
        if(isclera)return;
        isclera=true;
        if(msgList ==null || msgList.size()==0)return;
        MsgChat msg=new MsgChat();
        msg.setRroup(uSer.isRroup());
        msg.setStick(msg.isStick());
        msg.setMsgCount(0);
        msg.setName(uSer.getName());
        msg.setId(uSer.getId());
        // msgList is kept oldest first, so its last element is the newest message.
        DbMsg dbMsg = msgList.get(msgList.size()-1);
        MsgChat msgChat = MsgChat.getMsgChatId(""+ uSer.getId());
        if(msgChat!=null){
            msg.setStick(msgChat.isStick());
            msg.setNoDisturb(msgChat.isNoDisturb());
        }
        // In groups, a newest message from someone else gives its sender's real name as tagName;
        // own messages and one-to-one chats leave tagName unset.
        if(uSer.isRroup() && dbMsg.getSendId()!=MeUtils.getId()){
            USer userTem = USer.getUSer(""+dbMsg.getSendId());
            if(userTem!=null){
                msg.setTagName(userTem.getRealName());
            }
        }
        // Unsent input text is saved, trimmed, as the draft; an empty box stores a fixed
        // placeholder instead.
        if(!TextUtils.isEmpty(ekBar.getEtChat().getText().toString().trim()))msg.setDraft(ekBar.getEtChat().getText().toString().trim());
        else msg.setDraft("draft");

        msg.setTime(dbMsg.getTime());
        msg.setMsgIsMe(true);
        msg.setType(dbMsg.getMsgType());
        msg.setMsg(dbMsg.getMsg());
        BaseStack.newIntance().addMsg(msg);
    }
    @Override
    protected void onStop() {
        if (ekBar!=null){
            ekBar.getBtnVoice().canCelVoice();
        }
        super.onStop();
        clearMsgCount();
    }

    MsgManager msgManager;
    RecyclerView msgRecyclerView;
    private AdapterChatMsg msgAdapter;
    /**
     * Rows currently shown by msgAdapter, oldest first. The adapter holds this same list object,
     * so any change to it must be followed by a handler refresh message.
     */
    List<DbMsg> msgList = new ArrayList<>();
    TextView nameTv ;
    /**
     * Stored rows not yet paged in, oldest first; pages are taken from its tail.
     */
    List<DbMsg> allList = new ArrayList<>();
    /**
     * Last touch-down position in raw screen coordinates, written by dispatchTouchEvent.
     */
    private Point point = new Point();

    /**
     * Order matters here: initMsgFrom sets uSer, and the input bar's listeners, the receiver's
     * filters and loadData's query all read it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_chat);
        initMsgFrom();
        initAdapter();
        initEkBar();
        registerMsgReceiver();
        loadData();
    }

    /**
     * Unlike onBackPressed, this back action does not remove the screen from BaseStack itself.
     */
    @Override
    public void goBack(View view) {
        BaseStack.newIntance().goBackMainActivity(0);
    }
    /**
     * Reads the whole stored history for this conversation off the main thread, then posts to the
     * handler so that allList and msgList are only touched on the main thread. With no stored rows
     * nothing is shown; otherwise the newest page is moved in, and the list is redrawn and
     * scrolled to the bottom.
     */
    protected void loadData() {
        new Thread(){
            @Override
            public void run() {
                List<DbMsg> allDbMsg = DbMsg.getAllDbMsg(""+uSer.getId());
            handler.post(() -> {
            if (allDbMsg!=null){
                allList.addAll(allDbMsg);
            }
            if (allList.size() == 0) return;
            msglistLoadData();
            handler.sendEmptyMessage(MSGREFLUSHALLSCROLL);
            });
            }
        }.start();
    }

    /**
     * The conversation being shown. Its id is used as a group id when isRroup is true and as a
     * user id otherwise.
     */
    private MsgChat uSer;
    /**
     * Reads the conversation stored under this class's simple name and fills in the title. The
     * right-menu button opens GroupSet for groups or USerSet for a single user, each with the
     * conversation id; for a single user it first sets the subtitle to that user's stored real
     * name when one is found.
     */
    private void initMsgFrom() {
        uSer = getIntent().getParcelableExtra(USerChatAct.class.getSimpleName());
        Nlog.show("initMsgFrom"+uSer);
        tvOrg = findViewById(R.id.nameOrg);
        tvOrg.setVisibility(View.VISIBLE);
        nameTv = findViewById(R.id.nameTv);
        nameTv.setText(uSer.getName());
        findViewById(R.id.menuRight).setOnClickListener(v->{
            if (uSer.isRroup()){
                ActJumpUtils.nextAct(this,GroupSet.class, uSer.getId());
            }else {
                USer xc = USer.getUSer(String.valueOf(uSer.getId()));
                if (xc!=null){
                    tvOrg.setText(xc.getRealName());
                }
                ActJumpUtils.nextAct(this,USerSet.class, uSer.getId());
            }
        });
    }

    /**
     * Wraps the four callbacks in a MsgManager and registers it as a broadcast receiver with
     * MsgManager's filter. A receiver registered this way is called on the main thread, so the
     * callbacks change msgList directly. clearAllItf unregisters it.
     */
    private void registerMsgReceiver() {
        MsgItf msgImf = new MsgItf() {
            @Override
            public void addMsg(DbMsg msg) {
                // Group messages are matched on team id and one-to-one messages on receiver id;
                // anything for another conversation is dropped.
                if(msg.isGroup()){
                    if(msg.getTeamId()==uSer.getId()){
                        addDbmsg(msg);
                    }
                }else {
                    if(msg.getReceiId() ==uSer.getId())addDbmsg(msg);
                }
            }

            @Override
            public void upMsg(DbMsg msg) {
                // Rows of type 6, the type recallMsg assigns, are not updated by status changes.
                if(msg.getMsgType()==6)return;
                if(msg.isGroup()){
                    if(msg.getTeamId()!=uSer.getId())return;
                }else {
                    if(msg.getReceiId() !=uSer.getId()) return;
                }
                // Searches back from the newest row and stops at the first matching msgId; a
                // message that is still in allList, or not loaded at all, is ignored.
                for(int i = msgList.size()-1; i>=0; i--){
                    if(msgList.get(i).getMsgId().equals(msg.getMsgId())){
                        msgList.get(i).setMsgSendStatus(msg.getMsgSendStatus());
                        upPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void recallMsg(DbMsg msg) {
                // The recall is stored and, when it is my own (type 0), forwarded with sendToServer
                // before the row is redrawn; a recall received from the peer is not sent back.
                for(int i = msgList.size()-1; i>=0; i--){
                    if(msgList.get(i).getMsgId().equals(msg.getMsgId())){
                        msgList.get(i).setMsgType(6);
                        if(msgList.get(i).getType()==0){
                            msgList.get(i).setMsg("你撤回了一条消息");
                        }else {
                            msgList.get(i).setMsg(msg.getMsg());
                        }
                        DbMsg.upDbMsg(msgList.get(i));
                        if(msg.getType()==0)sendToServer(msg);
                        upPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void clearAllMsg() {
                if(msgList !=null){
                    msgList.clear();
                    handler.sendEmptyMessage(MSGREFLUSHALL);
                }
            }
        };
        msgManager = new MsgManager(msgImf);
        registerReceiver(msgManager, MsgManager.getFilter());
    }

    /**
     * Handler codes: redraw all; redraw all and scroll to the bottom; redraw the last row; redraw
     * row arg1 and scroll; scroll only; and notify removal of row arg1.
     */
    private final int MSGREFLUSHALL = 0X11;
    private final int MSGREFLUSHALLSCROLL = 0X13;
    private final int MSGREFLUSHONE = 0X12;
    private final int MSGREFLUSHPOSTION = 0X14;
    private final int MSGREFLUSHPOSTION2 = 0X142;
    private final int MOVEPOTION = 0X438;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and every
     * case runs there; updates from background threads and callbacks reach the adapter on the UI
     * thread this way.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSGREFLUSHALL:
                    msgAdapter.notifyDataSetChanged();
                    break;
                case MSGREFLUSHALLSCROLL:
                    msgAdapter.notifyDataSetChanged();
                    msgRecyclerView.scrollToPosition(msgList.size() - 1);
                    break;
                case MSGREFLUSHONE:
                    msgAdapter.notifyItemChanged(msgList.size()-1);
                    break;
                case MSGREFLUSHPOSTION:{
                    msgAdapter.notifyItemChanged(msg.arg1);
                    msgRecyclerView.scrollToPosition(msgList.size() - 1);
                    break;
                }
                case MSGREFLUSHPOSTION2:{
                    msgRecyclerView.scrollToPosition(msgList.size() - 1);
                    break;
                }
                case MOVEPOTION:{
                    msgAdapter.notifyItemRemoved(msg.arg1);
                    break;
                }

            }

        }
    };

    /**
     * Page size: the number of rows msglistLoadData moves from allList into msgList per call.
     */
    int loadMsgList = 30;

    /**
     * Pages in from the tail of allList until the row with msgId has been moved, inserting each
     * row at the front so msgList stays oldest first. For allList [a,b,c,d] and msgId b, it moves
     * d, c, then b, and leaves [a]. If msgId is absent, all of allList is moved. Nothing is
     * redrawn here, so the caller must send a refresh.
     */
    public void loadMsgIdToPositon(String msgId){
        for(int i = allList.size()-1;i>=0;i--){
            DbMsg remove = allList.remove(i);
            if(remove.getMsgId().equals(msgId)){
                msgList.add(0,remove);
                break;
            }else {
                msgList.add(0,remove);
            }
        }
    }
    /*加载信息*/
    public boolean msglistLoadData(){
        if (allList==null)return false;
        if(allList.size()==0)return false;
        if (allList.size()>=loadMsgList){
            for(int i=0;i<loadMsgList;i++){
                DbMsg remove = allList.remove(allList.size()-1);
                // An own row (type 0) still at send status 0, the value refreshMsg sets before
                // sending, is changed to -1 in memory when paged in; the stored row is not
                // rewritten here.
                if(remove.getType()==0 && remove.getMsgSendStatus()==0){
                    remove.setMsgSendStatus(-1);
                }
                msgList.add(0,remove);
            }
        }else {
            // Fewer rows than a page: size tracks the current tail index, so each pass removes the
            // last element. For 12 rows it removes index 11, then 10, and so on down to 0.
            int size = allList.size();
            int max = allList.size();
            for (int i=0;i<max;i++){
                DbMsg remove = allList.remove(size-1);
                if(remove.getType()==0 && remove.getMsgSendStatus()==0){
                    remove.setMsgSendStatus(-1);
                }
                msgList.add(0,remove);
                size=size-1;
            }
        }
        return true;

    }





    @Override
    public void finish() {
        clearAllItf();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Removes this screen from BaseStack's list before the default back handling finishes it.
        BaseStack.newIntance().removeActivity(USerChatAct.class);
        super.onBackPressed();
    }

    private void clearAllItf(){
        clearMsgCount();
        if (msgManager!=null){
            unregisterReceiver(msgManager);
            msgManager=null;
        }
        uSerValues.clear();
        if (allList!=null)allList.clear();
        if (msgList!=null)msgList.clear();
    }
    @Override
    protected void onDestroy() {
        clearAllItf();
        super.onDestroy();
    }

    XhsEmoticonsKeyBoard ekBar;

    /**
     * Wires up the input bar: the emoticon panel, the send button, the mention hook, the media
     * function panel, and the voice button, whose finished recording is uploaded as type 2 with
     * its length in seconds.
     */
    private void initEkBar() {
        ekBar = findViewById(R.id.ek_bar);
        EmojUtils.initEmoticonsEditText(ekBar.getEtChat());
        ekBar.setAdapter(EmojUtils.getCommonAdapter(this, emoticonClickListener,null),true);
        ekBar.getBtnSend().setOnClickListener(v->{
            // With pending mentions, the text is searched for '@' followed by each chosen name,
            // and the matching ids form a comma list. For example, names A (id 5) and B (id 9)
            // with the text '@A hi' give '5,', which is cut to '5', and tipToDbMsg builds a type 7
            // message. If no chosen name still appears, a plain text message is sent and the
            // mention list is kept.
            if(uSerValues.size()>0){
                String s = ekBar.getEtChat().getText().toString();
                StringBuffer stringBuffer = new StringBuffer();
                for(int i=0;i<uSerValues.size();i++){
                    if(s.contains(String.format("@%s",uSerValues.get(i).getName()))){
                        stringBuffer.append(uSerValues.get(i).getId());
                        stringBuffer.append(",");
                    }
                }

                String s1 = stringBuffer.toString();
                if(s1.length()<1){
                    if (!TextUtils.isEmpty(ekBar.getEtChat().getText())){
                        DbMsg dbMsg = ChatMsgSend.textToDbMsg(ekBar.getEtChat().getText().toString()
                                ,uSer.getId(),uSer.isRroup(),null,null,null,0,0);

                        refreshMsg(dbMsg);
                        sendToServer(dbMsg);
                    }
                }else{
                    // Cuts at the last comma, dropping the separator the loop appends after every
                    // id.
                    String substring = s1.substring(0, s1.lastIndexOf(","));
                    DbMsg dbMsg = ChatMsgSend.tipToDbMsg(s, uSer.getId(), 7,  substring,1);
                    refreshMsg(dbMsg);
                    sendToServer(dbMsg);
                    uSerValues.clear();
                }

            }else {
                if (!TextUtils.isEmpty(ekBar.getEtChat().getText())){
                    DbMsg dbMsg = ChatMsgSend.textToDbMsg(ekBar.getEtChat().getText().toString()
                            ,uSer.getId(),uSer.isRroup(),null,null,null,0,0);
                    refreshMsg(dbMsg);
                    sendToServer(dbMsg);
                }
            }
            // The input is cleared after every press, including presses that send nothing.
            ekBar.getEtChat().setText("");
        });
        ekBar.setMulCHoose(new XhsEmoticonsKeyBoard.MulCHoose() {
            @Override
            public void delmsg() {

            }

            @Override
            public void forward() {

            }

            // Only group chats open the member picker; in a one-to-one chat this does nothing.
            @Override
            public void aforhold() {
                if(uSer.isRroup()){
                    Intent intent = new Intent(USerChatAct.this, ChooseTipMen.class);
                    intent.putExtra(ChooseTipMen.class.getSimpleName(),""+uSer.getId());
                    startActivityForResult(intent,TIPCHOOSE);
                }
            }

            @Override
            public void backKey() {

            }
        });
        ekBar.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int height) {
                // Opening the function panel scrolls the list to its last row.
                handler.sendEmptyMessage(MSGREFLUSHPOSTION2);
            }

            @Override
            public void OnFuncClose() {

            }
        });

        ekBar.addFuncView(new ChooseMedia(this,false));
        ekBar.getBtnVoice().setAudioFinishRecorderListener(new ChatRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(int seconds, String filePath) {
                upFileToServer(filePath,2,seconds,null,null,null);
            }
        });
    }

    /**
     * Members chosen for mention, filled by addAValue; the list is cleared after a mention message
     * is sent and in clearAllItf.
     */
    List<USerValue> uSerValues = new ArrayList<>();


    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                EmojUtils.delClick(ekBar.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                String content = null;
                EmoticonEntity emoticonEntity = null;
                // An EmojiBean supplies only the content used for the emptiness check. The span
                // inserted below is built from emoticonEntity, which is set only for an
                // EmoticonEntity.
                if (o instanceof EmojiBean) {
                    content = ((EmojiBean) o).emoji;
                } else if (o instanceof EmoticonEntity) {
                    content = ((EmoticonEntity) o).getContent();
                    emoticonEntity = (EmoticonEntity) o;
                }

                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // The span is inserted at the selection start without replacing anything, so a
                // selection is kept and the emoticon goes in front of it.
                int index = ekBar.getEtChat().getSelectionStart();
                SpannableString spannableString = EmoijUtils.getExpressSpannableString1(USerChatAct.this,emoticonEntity);
                Editable edit = ekBar.getEtChat().getText();
                edit.insert(index, spannableString);
            }
        }
    };

    /**
     * Closes the soft keyboard and shows the long-press menu for dbMsg at the last touch-down
     * point.
     */
    public void showItem(DbMsg dbMsg){
        KeyboardUtils.closeSoftKeyboard(getWindow());
        new PopLongItem().show(point,dbMsg);
    }

    /**
     * Removes the row only when its receiver id equals this conversation's id; the removal is in
     * memory only, and the whole list is redrawn.
     */
    public void delMsg(DbMsg dbMsg){
        if(dbMsg.getReceiId() ==uSer.getId()){msgList.remove(dbMsg);
            handler.sendEmptyMessage(MSGREFLUSHALL);
        }
    }
    /**
     * Common first step for every outgoing message: sets status 0, appends and shows the row,
     * stores it with DbMsg.upDbMsg, and passes a MsgChat summary of it to BaseStack. It does not
     * send; callers follow it with sendToServer or an upload.
     */
    public void refreshMsg(DbMsg dbMsg){
        dbMsg.setMsgSendStatus(0);
        addDbmsg(dbMsg);
        DbMsg.upDbMsg(dbMsg);
        BaseStack.newIntance().addMsg(ServerRxMsg.dbMsgToMsgChat(dbMsg));
    }
    /**
     * Sends on ThreadManager's long-running pool, so the network call stays off the main thread.
     */
    private void sendToServer(DbMsg dbMsg){
        ThreadManager.getInstance().createLongPool().execute(new Runnable() {
            @Override
            public void run() {
                ServerTxMsg.sendMsg(dbMsg);
            }
        });
    }
    /**
     * Every result is offered to all four handlers; each acts only on its own request and result
     * codes and ignores the rest.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        sendImageAndVideo(requestCode,resultCode,data);
        cameraImageVideo(requestCode,resultCode,data);
        getMapLocation(requestCode,resultCode,data);
        sendFile(requestCode,resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request 8482 with RESULT_OK reads the picker's shared selection and sends only its first
     * file. The name is the part after the last slash, so /sdcard/a/report.pdf gives report.pdf. A
     * plain file (type 4) carries its size in the time argument and its name as filename.
     */
    public void sendFile(int request, int respone){
        if (request == 8482 && respone == RESULT_OK){
            ArrayList<FileEntity> files = PickerManager.getInstance().files;
            if (files.size()==0)return;
            String pth = files.get(0).getPath();
            int indexOf = pth.lastIndexOf("/");
            String fileName = pth.substring(indexOf + 1);
            int fileSize = Integer.valueOf(files.get(0).getSize());
            int fileType = FileUtils.getFileType(pth);
            // 3: video, 1: picture, anything else is sent as a plain file
            if (fileType==3){
                Bitmap bitmap = VideoUtils.createVideoThumbnail(pth, 3);
                if (bitmap!=null){
                    FileUtil.saveBitmap(null,bitmap);
                }
                upFileToServer(pth,3,VideoUtils.getLocalVideoDuration(pth),pth,null,null);
            }else  if (fileType==1){
                upFileToServer(pth,1,0,null,null,null);
            }else {
                upFileToServer(pth,4,fileSize,null,fileName,null);
            }
        }
    }

    private void getMapLocation(int requestCode, int resultCode, Intent data) {
        // The chosen place is sent as a type 5 message whose text is BeanMap's JSON form.
        if (requestCode == BaiduMapView.MAPREQ && resultCode == BaiduMapView.MAPRSP) {
            BeanMap map = data.getParcelableExtra(BaiduMapView.class.getSimpleName());
            if (map == null) return;
            Nlog.show("getMapLocation:" + map);
            DbMsg dbMsg = ChatMsgSend.textToDbMsg(BeanMap.toJsonString(map)
                    , uSer.getId(), uSer.isRroup(), null, null, null, 5, 0);
            refreshMsg(dbMsg);
            sendToServer(dbMsg);
        }
    }

    /**
     * Request 530 with result 529 carries the picked media as Material entries. Flag 0 is uploaded
     * as an image (type 1); any other flag is uploaded as a video (type 3) with vTime divided by
     * 1000, so 12500 gives 12.
     */
    public void sendImageAndVideo(int requestCode, int resultCode, Intent data){
        if (requestCode== 530 && resultCode==529){
            ArrayList<Material> imageList = data.getParcelableArrayListExtra("imageList");
            for (int i=0;i<imageList.size();i++){
                if (imageList.get(i).getFlag()==0){
                    upFileToServer(imageList.get(i).getFilePath(),1,0,null,null,null);
                }else {
                    int seconds = imageList.get(i).getvTime() / 1000;
                    upFileToServer(imageList.get(i).getFilePath(),3,seconds,imageList.get(i).getFilePath(),null,null);
                }
            }
        }

    }
    /**
     * A null path sends nothing. time carries the duration for voice and video and the size for
     * plain files, and filename is set only for plain files.
     */
    public void upFileToServer(final String imgPath, int msgType, long time, String videoPath, String filename, String msgId) {
        if(imgPath==null)return;
        File file = new File(imgPath);
        upFile(file,imgPath,time,msgType,filename);

    }

    /**
     * The message is shown and stored first with the local path, then uploaded; the server send
     * happens only after the upload returns a URL.
     */
    private void upFile(final File file, final String imgPath, final long time, final int msgType, final String filename) {
        final DbMsg msg = ChatMsgSend.textToDbMsg(filename, uSer.getId(), uSer.isRroup(), imgPath, null, null, msgType, time);
        refreshMsg(msg);
        upFileMsg(file, msg);
    }

    /**
     * On success, the returned data is parsed as BeanFileUpload, its URL is stored on the same
     * DbMsg, and the message is sent. A failed upload or parse is only logged, and no send
     * follows.
     */
    private void upFileMsg(final File file, final DbMsg msg) {
        HttpFileUp.upFile(file, new HttpFileCallBack() {
            @Override
            public void respSuccess(BeanHttpObject bean) {
                try {
                    BeanFileUpload beanFileUpload = JSON.parseObject(bean.getData().toString(), BeanFileUpload.class);
                    if (beanFileUpload!=null){
                        msg.setSourceUrl(beanFileUpload.getUrl());
                        sendToServer(msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void respFail(String error_msg) {
                Nlog.showHttp(error_msg);
            }

            @Override
            public void respFreshTokenSuccess() {
                // After a token refresh the upload runs again for the same message.
                upFileMsg(file,msg);
            }
        });
    }

    /**
     * Needs the local file path kept on the row; without it, the retry does nothing. Otherwise it
     * re-adds the row as a new send and uploads the file again.
     */
    private void upRetryFile(DbMsg dbMsg){
        if(dbMsg.getLocalUrl()==null)return;
        refreshMsg(dbMsg);
        upFileMsg(new File(dbMsg.getLocalUrl()), dbMsg);
    }

    /**
     * Request 531: result 101 sends the photo path as type 1, and result 102 sends the video path
     * as type 3 with its duration.
     */
    public void cameraImageVideo(int requestCode, int resultCode, @Nullable Intent data) {
        if(requestCode == 531){
            if(resultCode ==101){
                String pic_path = data.getStringExtra("pic_path");
                upFileToServer(pic_path,1,0,null,null,null);
            }else if(resultCode ==102){
                String video_path = data.getStringExtra("video_path");
                data.getStringExtra("pic_path");
                upFileToServer(video_path,3,VideoUtils.getLocalVideoDuration(video_path),video_path,null,null);
            }
        }
    }

    /**
     * Appends at the end of msgList and asks the handler to redraw that index and scroll to the
     * bottom; incoming broadcasts and refreshMsg both use it.
     */
    public void addDbmsg(DbMsg dbMsg){
        Nlog.show("upLastPosition:"+dbMsg.toString());
        msgList.add(dbMsg);
        Message message = new Message();
        message.arg1 = msgList.size()-1;
        message.what = MSGREFLUSHPOSTION;
        handler.sendMessage(message);
    }

    /**
     * Redraws one row by index and also scrolls to the bottom, since it shares its handler code
     * with addDbmsg.
     */
    public void upPosition(int i ){
        Message message = new Message();
        message.what = MSGREFLUSHPOSTION;
        message.arg1 = i;
        handler.sendMessage(message);
    }

    public MsgChat getuSer() {
        return uSer;
    }

    /**
     * Replaces the input text and puts the cursor at the end; null leaves the input unchanged.
     */
    public void setEditext(String s){
        if(s==null)return;
        ekBar.getEtChat().setText(s);
        ekBar.getEtChat().setSelection(s.length());
    }


    /**
     * Only notifies the adapter; the caller must already have removed the row at that index from
     * msgList.
     */
    public void movePostion( int potion){
        Message message = new Message();
        message.what = MOVEPOTION;
        message.arg1 = potion;
        handler.sendMessage(message);
    }

    /**
     * Drops the failed row from the list by equals and redraws, then resends it with status reset
     * to 0. Types 1 to 4 go through upRetryFile, which uploads again from the local path.
     */
    public void retryMsg(final DbMsg dbMsg){
        for (int i = msgList.size()-1;i>=0;i--){
            if (msgList.get(i).equals(dbMsg)){
                msgList.remove(dbMsg);
                handler.sendEmptyMessage(MSGREFLUSHALLSCROLL);
                break;
            }
        }
        dbMsg.setMsgSendStatus(0);
        // Text messages are re-added by refreshMsg at the end of the list (stored as sending) and then
        // sent, so that the server's ack, which marks them sent, comes after.
        if (dbMsg.getMsgType()==0){
            refreshMsg(dbMsg);
            sendToServer(dbMsg);
        }else {
            if (dbMsg.getMsgType()==1){
                upRetryFile(dbMsg);
            }else  if (dbMsg.getMsgType()==2){
                upRetryFile(dbMsg);
            }else if (dbMsg.getMsgType()==3){
                upRetryFile(dbMsg);
            }else if (dbMsg.getMsgType()==4){
                upRetryFile(dbMsg);
            }
        }


    }

    /**
     * Adds a chosen member to the mention list and appends the real name to the input. The send
     * button looks for '@' followed by that name, so the '@' must already be in the text for the
     * mention to count.
     */
    public void addAValue(USer u){
        USerValue uSerValue = new USerValue();
        uSerValue.setId(u.getUserId());
        uSerValue.setName(u.getRealName());
        uSerValues.add(uSerValue);
        ekBar.getEtChat().append(u.getRealName());
    }
}
