/*
 * A screen listing the image and video messages of one chat in a four-column grid, letting the
 * user select several and forward, download or delete them. onCreate loads the chat's messages on
 * a pooled background thread, keeps msgType 1 and 3 with their selection flag cleared, and adds
 * them to the adapter's list on the UI thread. The header button toggles the adapter's check mode
 * and the bottom bar, whose callbacks act on items with msgStandy 1, the flag GridMedia toggles.
 */
package sun.recover.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.TranMitUSer;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.PopUtils;
import sun.recover.manager.ThreadManager;

public class VideoImgChoose extends BaseActivity implements BottomTramit.CallBack{
    GridView ngridView;
    TextView tvChoose;
    BottomTramit bottomTramit;
    /**
     * Shared by reference with GridMedia, so adding or removing here changes what the grid shows
     * after notifyDataSetChanged.
     */
    List<DbMsg> imgs=new ArrayList<>();
    GridMedia gridMedia;
    long chatUserId;

    public void initTop() {
        tvChoose=findViewById(R.id.head_tvBeizhu);
        tvChoose.setText("选择");
        tvChoose.setOnClickListener(this);
        setHeadleftTitle("图片及视频");
        findViewById(R.id.topHead).setBackgroundColor(0xff000000);
    }

    private void initImgs() {
        ngridView=findViewById(R.id.ngridView);
        ngridView.setNumColumns(4);
        gridMedia=new GridMedia(imgs,this);
        ngridView.setAdapter(gridMedia);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_choose);
        bottomTramit=findViewById(R.id.bottomTramit);
        bottomTramit.setCallBack(this);
        bottomTramit.setVisibility(View.GONE);
        initImgs();
        // The chat id comes from an intent extra keyed by this class's simple name, defaulting to
        // 0 when absent.
        chatUserId=  getIntent().getLongExtra(VideoImgChoose.class.getSimpleName(),0);
        ThreadManager.getInstance().createLongPool().execute(new Runnable() {
            @Override
            public void run() {
               List<DbMsg>  dbMsgUsers = DbMsg.getAllDbMsg(chatUserId+"");
                if(dbMsgUsers==null) return;
                final List<DbMsg> found=new ArrayList<>();
                for (int i = 0; i < dbMsgUsers.size(); i++) {
                    // Only types 1 and 3 are kept; GridMedia opens type 1 as an image and any
                    // other type as a video.
                    if(dbMsgUsers.get(i).getMsgType()==1||dbMsgUsers.get(i).getMsgType()==3) {
                        // Reset so every item starts unselected, whatever value the stored message
                        // carried.
                        dbMsgUsers.get(i).setMsgStandy(0);
                        found.add(dbMsgUsers.get(i));
                    }
                }

                // Nothing is posted when no media was found, so the grid stays empty.
                if(found.size()>0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgs.addAll(found);
                            gridMedia.notifyDataSetChanged();
                        }
                    });

                }
            }
        });

        initTop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.head_tvBeizhu){
            // The mode is read back from the button text, so this literal must match the text set
            // in initTop and whenever check mode is left.
            if(tvChoose.getText().equals("选择")){
                tvChoose.setText(getString(R.string.string_cancel));
                gridMedia.setCheck(true);
                gridMedia.notifyDataSetChanged();
                bottomTramit.setVisibility(View.VISIBLE);
            }else{
                for (int i = 0; i < imgs.size(); i++) {
                }
                // Leaving check mode keeps each item's msgStandy, so items picked earlier are
                // still marked when the mode is entered again.
                tvChoose.setText("选择");
                gridMedia.setCheck(false);
                gridMedia.notifyDataSetChanged();
                bottomTramit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void trasmit() {
        ArrayList<DbMsg> dbMsgRooms=new ArrayList<>();
        int a=0;
        DbMsg[] dbMsgUsers=new DbMsg[9];
        // Collects selected items in list order and stops once 8 are gathered, e.g. with 10
        // selected only the first 8 are forwarded.
        for (int i = 0; i < imgs.size(); i++) {
            if(imgs.get(i).getMsgStandy()==1){
                dbMsgRooms.add(imgs.get(i));
                dbMsgUsers[a++]=imgs.get(i);
                if(a>=8){
                    break;
                }
            }
        }
        // Forwarding starts only if at least one item is selected.
        if(a>0) {
            TranMitUSer.startTramitUser(dbMsgRooms);     //转发
        }
    }

    @Override
    public void down() {

        // Downloads run on a new thread, one item after another: msgType 1 through downImgFile and
        // any other type through downVideoFile.
        new Thread(){
            @Override
            public void run() {
                for (int i = 0; i < imgs.size(); i++) {
                    if(imgs.get(i).getMsgStandy()==1){
                       if(imgs.get(i).getMsgType()==1){
                           PopUtils.downImgFile(imgs.get(i));
                       }else{
                           PopUtils.downVideoFile(imgs.get(i));
                       }
                    }
                }
            }
        }.start();
    }

    @Override
    public void del() {

        // i advances only when nothing is removed, because remove(i) shifts the next item into
        // slot i; e.g. with A and B selected at 0 and 1, A is removed and B, now at 0, is checked
        // next.
        for (int i = 0; i < imgs.size();) {
            if(imgs.get(i).getMsgStandy()==1) {
                // Group messages are deleted from the store under their team id and others under
                // their receiver id, each together with the message id.
                if(imgs.get(i).isGroup()) {
                    DbMsg.delMsgId(imgs.get(i).getTeamId() + "", imgs.get(i).getMsgId());
                }else{
                    DbMsg.delMsgId(imgs.get(i).getReceiId() + "", imgs.get(i).getMsgId());
                }
				imgs.remove(i);
            }else{
                i++;
            }
        }

        // 主线程执行
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posts the reset to the main looper: leaves check mode, hides the bar and redraws the
        // grid without the removed items.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tvChoose.setText("选择");
                gridMedia.setCheck(false);
                gridMedia.notifyDataSetChanged();
                bottomTramit.setVisibility(View.GONE);
                gridMedia.notifyDataSetChanged();

            }
        });
    }

}
