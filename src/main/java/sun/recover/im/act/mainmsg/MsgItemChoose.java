/*
 * Builds a floating action menu for one chat entry and forwards the chosen action to a
 * MsgItemCallBack. Call load before show: load creates the FloatMenu on first use, then replaces
 * its items and listener on every call, so one instance can serve many rows.
 */
package sun.recover.im.act.mainmsg;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import sun.recover.im.db.MsgChat;
import sun.recover.module.click.FloatMenu;

public class MsgItemChoose {
    public static final String MSGREAD="标记已读";
    public static final String MSGTOP="置顶";
    public static final String MSGTOPCAN="取消置顶";
    public static final String MSGDEL="删除";
    FloatMenu floatMenu;
    MsgItemCallBack msgItemCallBack;
    public void load(Activity activity, MsgChat user,MsgItemCallBack msgItemCallBack){
        this.msgItemCallBack=msgItemCallBack;
        if(floatMenu==null)
            floatMenu=new FloatMenu(activity);
        String[] ms;
        int pos=0;
        // With no unread messages the menu has two entries, the top toggle and delete. Otherwise
        // it has three, with mark-read first. For example, msgCount 5 on a stuck chat gives [标记已读,
        // 取消置顶, 删除].
        if(user.getMsgCount()==0){
           ms=new String[2];
        }else{
            ms=new String[3];
            ms[pos++]=MSGREAD;
        }
        if(user.isStick()){
            ms[pos++]=MSGTOPCAN;
        }else{
            ms[pos++]=MSGTOP;
        }

        ms[pos++]=MSGDEL;
        floatMenu.items(ms);
        // The listener keeps this user and this exact array, so a tapped position maps back to its
        // label.
        FloatClick floatClick=new FloatClick(user,ms);
        floatMenu.setOnItemClickListener(floatClick);
    }
    class FloatClick implements FloatMenu.OnItemClickListener{
        MsgChat user;
        String ms[];
        public FloatClick(MsgChat user,String[] m){
            this.user=user;
            this.ms=m;
        }
        @Override
        public void onClick(View view, int pos) {
            // The action is chosen by the label at pos, not by pos itself, because positions shift
            // when mark-read is left out. If no callback is set, the tap is ignored.
            if(ms[pos].equals(MSGREAD)){
                if(msgItemCallBack!=null)
                    msgItemCallBack.flagRead(user);
            }else if(ms[pos].equals(MSGTOPCAN)){
                if(msgItemCallBack!=null)
                    msgItemCallBack.cancelTop(user);
            }else if(ms[pos].equals(MSGTOP)){
                if(msgItemCallBack!=null)
                    msgItemCallBack.top(user);
            }else if(ms[pos].equals(MSGDEL)){
                if(msgItemCallBack!=null)
                    msgItemCallBack.del(user);
            }
        }
    }
    /**
     * Throws NullPointerException if load was never called, since floatMenu is only created there.
     */
    public void show(Point location){
        floatMenu.show(location);
    }
}
