/*
 * Shows chat settings for one contact: the avatar, history search, clearing records, and two
 * switches for do-not-disturb and pinning. The contact id arrives as an intent extra and is kept
 * in userID, which every handler uses. Each switch change builds a MsgChat that carries only that
 * id and passes it to BaseStack with the new state. A background task reads the stored MsgChat for
 * the id and, on the UI thread, sets both switches to the saved values.
 */
package sun.recover.im.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.Nullable;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.FindHistoryAct;
import sun.recover.im.act.USerInfoActB;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.DialogPop;
import sun.subaux.glide.MyGlide;
import sun.subaux.sqlite.SQLiteUtils;

public class USerSet  extends BaseActivity {

    long userID;
    ImageView imgIcon;//头像
    Switch distrub;
    Switch msgTop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set);
        setHeadleftTitle(getString(R.string.string_chart_set));
        // The extra is keyed by this class's simple name; when it is absent, userID falls back to
        // 0.
        userID=getIntent().getLongExtra(USerSet.class.getSimpleName(),0);
        findViewById(R.id.clearRecord).setOnClickListener(this);
        findViewById(R.id.findRecord).setOnClickListener(this);
        findViewById(R.id.cretaRoom).setOnClickListener(this);

        imgIcon=findViewById(R.id.imgIcon);
        imgIcon.setOnClickListener(this);
        // USer lookups take the id as a string, so the long is turned into text by concatenation.
        USer uSer=USer.getUSer(""+userID);

        if(uSer!=null){
            MyGlide.displayImage(this,imgIcon,uSer.getAvatar());
        }
        findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
        findViewById(R.id.rightImg).setVisibility(View.VISIBLE);
        distrub=findViewById(R.id.msgdisturb);
        distrub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        MsgChat msgChat=new MsgChat();
                        msgChat.setId(userID);
                        BaseStack.newIntance().isNoDisturb(msgChat,isChecked);
                    }
               }
               );
        msgTop=findViewById(R.id.msgTop);
        msgTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                      MsgChat msgChat=new MsgChat();
                      msgChat.setId(userID);
                      BaseStack.newIntance().msgFrgSetTop(msgChat,isChecked);
                  }
              }
        );

        // The database read runs off the main thread, and only the switch updates are posted back
        // with runOnUiThread, because views must be touched on the UI thread.
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {

                List<MsgChat> rxMsgs= SQLiteUtils.qureyData(MsgChat.class,"id",userID);
                // When no stored row exists, both switches keep their layout defaults.
                if(rxMsgs!=null&&rxMsgs.size()>0){
                MsgChat rxMsg=rxMsgs.get(0);
                runOnUiThread(()->{
                    // The listeners are already attached, so a restored value that differs from
                    // the current state also fires them and sends that same value to BaseStack.
                    distrub.setChecked(rxMsg.isNoDisturb());
                    msgTop.setChecked(rxMsg.isStick());
                });

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.findRecord:
               ActJumpUtils.nextAct(this, FindHistoryAct.class,userID);
               break;
            case R.id.imgIcon:
                USer xus=USer.getUSer(""+userID);
                if(xus!=null){
                 // The application context is passed here rather than this activity.
                 ActJumpUtils.nextAct(SunApp.sunApp, USerInfoActB.class,xus);
                }
                break;
            case R.id.cretaRoom:
                break;
            case R.id.clearRecord:
                USer clearUser=USer.getUSer(""+userID);
                if(clearUser!=null){
                    // The user's chat entry is handed to BaseStack first, and then the popup is
                    // shown with the id as a string.
                    BaseStack.newIntance().addMsg(MsgChat.getUSerMsgChat(clearUser));
                }
                DialogPop.showPop(v,""+userID);
                break;

        }
    }

}
