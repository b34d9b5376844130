/*
 * Screen for removing members from a group. A worker thread loads the group's members from the
 * local database into allUser and the adapter's list uSers. Each checkbox change recounts the
 * checked rows into size and sends message 2, which relabels the header button with the count.
 * Tapping that button opens a bottom popup that confirms the count and dims the window. Confirming
 * sends the room id and a bracketed list of checked user ids to HttpGroupUtils.delGroupUser.
 */
package sun.recover.im.act;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.adapter.AdapterRoomVoice;
import sun.recover.im.db.BeanGroupUSer;
import sun.recover.im.db.USer;
import sun.recover.manager.ThreadManager;
import sun.recover.widget.SerachFragment;
import sun.subaux.backstage.group.HttpGroupUtils;

public class DelRoomUser extends BaseActivity {
    TextView delBtn;
    ListView listUser;
    SerachFragment serachFrament;
    AdapterRoomVoice adapterRoomVoice;
    List<USer> uSers = new ArrayList<>();
    List<USer> allUser = new ArrayList<>();
    String roomid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.del_roomuser);
        serachFrament = findViewById(R.id.serachFrament);
        listUser = findViewById(R.id.listUser);
        // The header's right-hand view doubles as the delete button.
        delBtn = findViewById(R.id.head_tvBeizhu);

        delBtn.setOnClickListener((v)->{
            // Reads size when the button is clicked. It starts at 0, so the popup says 0 members
            // until a row has been checked.
            showPop(v,size);
        });
        setHeadleftTitle("删除群成员");
        adapterRoomVoice = new AdapterRoomVoice(uSers, this);
        adapterRoomVoice.setnCallBack(new AdapterRoomVoice.NCallBack() {
            @Override
            public void NcallBack(USer uSer) {
                // Recounts every row rather than adding or subtracting one, so the total stays
                // right whether a row was checked or unchecked.
                int p = 0;
                for (int i = 0; i < uSers.size(); i++) {
                    if (uSers.get(i).getCheckStatus() == 1) {
                        p++;
                    }
                }
                size=p;
                // Goes through baseHandle so the label changes on the main thread.
                Message message = new Message();
                message.what=2;
                message.arg1=p;
                baseHandle.sendMessage(message);

            }
        });
        roomid = getIntent().getStringExtra(DelRoomUser.class.getSimpleName());
        listUser.setAdapter(adapterRoomVoice);
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                addData();
            }
        });
    }

    /**
     * Example: with ids 12 and 34 checked, the buffer holds [12,34, and cutting at the last comma
     * gives [12,34]. With nothing checked it returns [].
     */
    public String getUSerIdString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (int i = 0; i < uSers.size(); i++) {
            if (uSers.get(i).getCheckStatus() == 1) {
                stringBuffer.append(uSers.get(i).getUserId());
                stringBuffer.append(",");
            }
        }

        String reslt = stringBuffer.toString();
        int i = reslt.lastIndexOf(",");
        // 没有选中成员时没有结尾逗号
        if (i < 0) {
            return reslt + "]";
        }
        return reslt.substring(0, i)+"]";
    }

    /**
     * Runs on a worker thread and hands the members to the list on the UI thread. It leaves the
     * list empty when the group is not in the local database. The search callback does nothing,
     * so typing does not filter.
     */
    public void addData() {
        // When the group row is missing, the method returns here, before the search callback is
        // installed.
        allUser = getListUser(roomid);
        if (allUser == null) {
            return;
        }
        runUiThread(() -> { // the adapter's list changes on the UI thread only
            uSers.addAll(allUser);
            adapterRoomVoice.notifyDataSetChanged();
        });
        serachFrament.setSerachCallback(new SerachFragment.SerachCallback() {

            @Override
            public void serachCallBack(String word) {
            }
        });
    }

    public List<USer> getListUser(String id) {
        BeanGroupUSer beanGroupUSer = BeanGroupUSer.getDbBeanGroupUser(id);
        if (beanGroupUSer == null) {
            return null;
        }

        List<USer> groupSerUSer = HttpGroupUtils.getGroupSerUSer(beanGroupUSer.getUsers(), -1);
        return groupSerUSer;
    }

    @Override
    public void baseHandleMessage(Message message) {
        if (message.what == 0) {
            adapterRoomVoice.notifyDataSetChanged();
        }else if(message.what==2){
            // arg1 carries the checked count. Example: 2 gives the string_sure label followed by
            // (2), and 0 shows the bare label.
            int rs=message.arg1;
            if(rs>0){
                delBtn.setText(String.format(getString(R.string.string_sure)+"(%d)",rs));
            }else{
                delBtn.setText(getString(R.string.string_sure));
            }
        }
    }
    public void showPop(View vx, int va) {
        View menu = this.getLayoutInflater().inflate(R.layout.bottom_deluser, null);
        PopupWindow pWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvValue = menu.findViewById(R.id.tvValue);
        tvValue.setText(String.format("确定删除%d位成员", va));
        menu.findViewById(R.id.cancel).setOnClickListener((v) -> {
            pWindow.dismiss();
        });
        // Dismissing first fires the dismiss listener, which restores the window's full opacity
        // before the request is sent.
        menu.findViewById(R.id.delHistory).setOnClickListener((v) -> {
            pWindow.dismiss();
            HttpGroupUtils.delGroupUser(roomid, getUSerIdString());
        });
        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window while the popup is open; the dismiss listener sets it back to
        // 1.
        lp.alpha = (float) 0.4;
        getWindow().setAttributes(lp);
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Gravity.BOTTOM with a y offset lifts the popup above the bottom edge by the ten20
        // dimension.
        pWindow.showAtLocation(vx, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
    }

    /**
     * Checked-row count as last reported by the adapter's callback.
     */
    int size = 0;
}
