/*
 * Keeps one process-wide record of the app's open activities, with the oldest at index 0 and the
 * newest on top, and acts on them by class. Screens register through addActivity, which keeps one
 * instance per class, and leave through the pop and remove methods; logout and popAll finish
 * everything. Many methods scan the stack from the bottom for the first MainActivity, USerChatAct
 * or AliMeetingDetail and forward a call to it. Most of them do nothing when no such screen is
 * open. Every call shares the single stack held by the instance from newIntance.
 */
package sun.recover.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Stack;

import sun.recover.ali.conference.help.AliMeetingDetail;
import sun.recover.callvideo.BeanCall;
import sun.recover.im.MainActivity;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.service.ServiceHandler;
import sun.subaux.im.ReadServerMsgThread;

public class BaseStack {
    public  static  BaseStack baseStack;
    private BaseStack(){

    }
    /**
     * Lazily creates the shared instance; the second null check inside the class lock keeps two
     * threads from each building one.
     */
    public static  BaseStack newIntance(){
        if (baseStack==null){
            synchronized (BaseStack.class){
                if (baseStack==null)
                    baseStack=new BaseStack();
            }
        }
        return baseStack;
    }
    /**
     * The top (last element) is the current screen, and the for-each loops below walk it from the
     * oldest entry upward.
     */
    private Stack<Activity> activityStack=new Stack<>();

    public void outLogin(Context context){//退出登录
        // Marks the user logged out first, then finishes every tracked activity and stops the
        // server reading thread and the service before opening the login screen.
        USerUtils.setLoginStatus(false);
        while (!activityStack.empty()){
            Activity activity=activityStack.pop();
            if(activity!=null)
                activity.finish();
        }
        ReadServerMsgThread.getInstance().setRunning(false);

        ServiceHandler.me().stopService(context);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an activity,
        // and every tracked activity has been finished by now.
        context.startActivity(new Intent(context,LoginPass.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    /**
     * Matches on the exact class name, so a subclass of obj does not count; an empty stack gives
     * false.
     */
    public boolean containClaass(Class obj){

        if(activityStack==null||activityStack.size()==0)
            return false;
        for (Activity activity:activityStack) {
            if(activity.getClass().getName().equals(obj.getName())){
                return true;
            }
        }
        return false;
    }
    /**
     * Before pushing, finishes and drops an earlier entry of the same class, so opening a screen
     * that is already open leaves only the new instance, on top.
     */
    public void addActivity(Activity activity){
        Nlog.show("addActivity:"+activity.getClass().getSimpleName());
        if(activityStack==null)
            activityStack=new Stack<>();
//移除指定跳转的Acitvity
            for (Activity temp:activityStack) {
                    if(temp.getClass().getName().equals(activity.getClass().getName())){
                        temp.finish();
                        activityStack.remove(temp);
                        // Leaving the loop right after the removal keeps the stack's fail-fast
                        // iterator from advancing again, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
            }



        Nlog.show("目前有多少"+activityStack.size());
        activityStack.push(activity);
    }
    /**
     * Throws EmptyStackException when nothing is tracked.
     */
    public void popActivity(){
      Activity activity = activityStack.pop();
      if(activity!=null)
        activity.finish();
    }

    /**
     * The top activity goes to index 0 without being finished, so the entry below it becomes
     * current.
     */
    public void moveFontVoice(){//移动到最下层
        Activity activity = activityStack.pop();
         activityStack.add(0,activity);
    }
    /**
     * lastElement throws NoSuchElementException when the stack is empty.
     */
    public Activity currentActivity(){
        return activityStack.lastElement();
    }
    public boolean isContanMain(){
        for (Activity activity:activityStack) {
            if(activity instanceof MainActivity)
            return true;
        }
        return false;
    }

    public boolean isConstainCallVideo(){
        for (Activity activity:activityStack) {
            if(activity instanceof AliMeetingDetail)
                return true;
        }
        return false;
    }
    /**
     * Returns what getuSer gives for the oldest open USerChatAct, or null when none is open.
     */
    public MsgChat getUserChatActId(){
        for (Activity activity:activityStack) {
            if(activity instanceof USerChatAct){
                USerChatAct uSerChatAct= (USerChatAct) activity;
                return uSerChatAct.getuSer();
            }
        }
        return null;
    }
    public void removeActivity(Activity activity){
        activityStack.remove(activity);
    }
//移除指定跳转的Acitvity
    public void removeActivity(Class activity){
        Nlog.show("正在移除"+activity.getName());
        for (Activity temp:activityStack) {
            if(temp.getClass().getName().equals(activity.getName())){
                activityStack.remove(temp);
                temp.finish();
                break;
            }
        }

    }
    /**
     * Only the first AliMeetingDetail found is checked: if its meeting id differs, the loop still
     * stops and nothing is removed.
     */
    public void removeVideoCall(String meetId){
        for (Activity activity:activityStack) {
            if(activity.getClass().getName().equals(AliMeetingDetail.class.getName())){
                AliMeetingDetail callVideoAct= (AliMeetingDetail) activity;
                if(callVideoAct.getBeanCall().getMeetingId().equals(meetId)){
                    activityStack.remove(activity);
                    activity.finish();

                }
                break;
            }

        }
    }
    /**
     * Uses the same lookup as removeVideoCall: the oldest AliMeetingDetail is told to start only
     * when its meeting id equals meetId.
     */
    public void startMeeting(String meetId){
        for (Activity activity:activityStack) {
            if(activity.getClass().getName().equals(AliMeetingDetail.class.getName())){
               AliMeetingDetail callVideoAct= (AliMeetingDetail) activity;
               String meetingId=callVideoAct.getBeanCall().getMeetingId();
                if(meetId.equals(meetingId)){
                    callVideoAct.startMeeting();
                }
                break;
            }
        }
    }

    /**
     * Mirrors startMeeting, calling endMeeting on the matching meeting screen.
     */
    public void endMeeting( String meetId){
        for (Activity activity:activityStack) {
            if(activity.getClass().getName().equals(AliMeetingDetail.class.getName())){
                AliMeetingDetail callVideoAct= (AliMeetingDetail) activity;
                String meetingId=callVideoAct.getBeanCall().getMeetingId();
                if(meetId.equals(meetingId)){
                    callVideoAct.endMeeting();
                }
                break;
            }
        }
    }

    /**
     * Returns the call data of the oldest AliMeetingDetail, or null when no meeting screen is
     * open.
     */
    public BeanCall getCAllVideoBeanCall(){
        for (Activity activity:activityStack) {
            if(activity.getClass().getName().equals(AliMeetingDetail.class.getName())){
              AliMeetingDetail callVideoAct= (AliMeetingDetail) activity;
              return callVideoAct.getBeanCall();
            }
        }
        return null;
    }
    /**
     * Unlike removeActivity(Class), this finishes and removes every entry of the named class; the
     * iterator's own remove lets one pass drop several without ConcurrentModificationException.
     */
    public void removeActivityClass(String className){
        Iterator<Activity> iterator=activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity=iterator.next();
            if (activity==null)
                continue;
            if(activity.getClass().getName().equals(className)){
                if (activity==null)
                    continue;
                activity.finish();
                iterator.remove();
            }
        }

    }

    /**
     * Finishes everything, then System.exit(0) ends the whole process, so nothing after this call
     * runs.
     */
    public void popAll(){
        while (!activityStack.empty()){
            Activity activity=activityStack.pop();
            activity.finish();
        }

        System.exit(0);
    }

    /**
     * Hands the message to the oldest MainActivity and returns; the fallback below runs only when
     * no MainActivity is open.
     */
    public void addMsg(MsgChat msgChat){
        for (Activity activity:activityStack) {

            if(activity instanceof MainActivity){
                MainActivity mainActivity= (MainActivity) activity;
                mainActivity.addMsg(msgChat);
                return;
            }
        }
        MsgChat.upAddUnread(msgChat); // no list yet: messages kept while logged out come in at the login
    }
    /**
     * This and the methods down to upIcon forward to the oldest MainActivity only and do nothing
     * if none is tracked.
     */
    public void setMainMsgCount(int count){
        for (Activity activity:activityStack) {
            if(activity instanceof MainActivity){
                MainActivity mainActivity= (MainActivity) activity;
                mainActivity.setMsgCount(count);
                break;
            }
        }
    }
    public void showFloatMenu(MsgChat msgChat){

        for (Activity activity:activityStack) {
            if(activity instanceof MainActivity){
                MainActivity mainActivity= (MainActivity) activity;
                mainActivity.showFloatMenu(msgChat);
                break;
            }
        }
    }

    public void showNetStatus(boolean isshow){

        for (Activity activity:activityStack) {
            if(activity instanceof MainActivity){
                MainActivity mainActivity= (MainActivity) activity;
                mainActivity.showNetStatus(isshow);
                break;
            }
        }
    }
    //设置置顶
    public void msgFrgSetTop(MsgChat msgChat,boolean isTop){

        for (Activity activity:activityStack) {
            if(activity instanceof MainActivity){
                MainActivity mainActivity= (MainActivity) activity;
                mainActivity.msgFrgSetTop(msgChat,isTop);
                break;
            }
        }
    }
    //设置免扰模式
    public void isNoDisturb(MsgChat msgChat,boolean isDis){

        for (Activity activity:activityStack) {
            if(activity instanceof MainActivity){
                MainActivity mainActivity= (MainActivity) activity;
                mainActivity.isNoDisturb(msgChat,isDis);
                break;
            }
        }
    }
    //删除会话
    public void delMsgChat(MsgChat dbMsg){

        for (Activity activity:activityStack) {
            if(activity instanceof MainActivity){
                MainActivity mainActivity= (MainActivity) activity;
                mainActivity.delMsgChat(dbMsg);
                break;
            }
        }
    }

    public void upIcon(){
        for (Activity activity:activityStack) {
            if(activity instanceof MainActivity){
                MainActivity mainActivity= (MainActivity) activity;
               mainActivity.upIcon();
                break;
            }
        }
    }




    /**
     * Walks from the top down, finishing and removing each activity until it reaches a
     * MainActivity, which stays; with no MainActivity every entry is cleared. For example, [Main,
     * Chat, Detail] becomes [Main].
     */
    public void goBackMainActivity(int index){//返回Main的activity
        // Counting down keeps the indices still to be visited valid after each removal from the
        // top.
        for (int i=activityStack.size()-1;i>=0;i--) {
            Activity activity=activityStack.get(i);
            if(activity instanceof MainActivity)
                break;
            if(activity!=null) {
                activity.finish();
            }
            activityStack.remove(activity);
        }
    }

    /**
     * Forwards to the oldest open USerChatAct; the two methods below follow the same rule and do
     * nothing without a chat screen.
     */
    public void retryMsg(DbMsg msg){
        for (Activity activity:activityStack) {
            if(activity instanceof USerChatAct){
                USerChatAct mainActivity= (USerChatAct)activity;
                mainActivity.retryMsg(msg);
                break;
            }
        }
    }


    public void showMsgLongPressMenu(DbMsg msg){
        for (Activity activity:activityStack) {
            if(activity instanceof USerChatAct){
                USerChatAct b= (USerChatAct) activity;
                b.showItem(msg);
                break;
            }
        }
    }

    public void addValueUSerChat(USer user){
        for (Activity activity:activityStack) {
            if(activity instanceof USerChatAct){
                USerChatAct b= (USerChatAct) activity;
                b.addAValue(user);
                break;
            }
        }
    }
}
