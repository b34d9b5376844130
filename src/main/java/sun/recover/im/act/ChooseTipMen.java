/*
 * Picks whom to remind in a group chat. The room id comes from the intent extra keyed by this
 * class's simple name. A worker thread makes sure the group's member row is in the local database,
 * fetching it over HTTP when it is missing, and then loadUser fills the lists. alluser keeps every
 * member; uSers is what the adapter shows, and the search callback rebuilds it from alluser. A
 * message with what 1 reveals an all-members entry that sets a result and closes the screen.
 */
package sun.recover.im.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.adapter.AdapterTipInfo;
import sun.recover.im.db.BeanGroupUSer;
import sun.recover.im.db.USer;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.widget.SerachFragment;
import sun.subaux.backstage.group.HttpGroupUtils;

public class ChooseTipMen extends BaseActivity {
    ListView listview;
    /**
     * The adapter holds this list, so search edits it in place rather than replacing it.
     */
    List<USer> uSers = new ArrayList<>();
    List<USer> alluser = new ArrayList<>();
    AdapterTipInfo adapterTipInfo;
    String roomId;

    @Override
    protected void onDestroy() {
        if(uSers!=null){
            uSers.clear();
        }
        if(alluser!=null){
            alluser.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosetip_men);
        // When the group row is missing, roomId goes through Long.valueOf, so a non-numeric id
        // throws on the worker thread.
        roomId = this.getIntent().getStringExtra(ChooseTipMen.class.getSimpleName());
        setHeadleftTitle("选择提醒的人");
        listview = findViewById(R.id.listview);
        adapterTipInfo = new AdapterTipInfo(uSers, this);
        findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
        listview.setAdapter(adapterTipInfo);
        initSearFragment();
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                BeanGroupUSer beanGroupUSer = BeanGroupUSer.getDbBeanGroupUser(roomId);
                if (beanGroupUSer == null) {
                    // loadUser runs only from this callback or when the row already exists, so it
                    // reads the group again from the database.
                    HttpGroupUtils.getGroupUsers(Long.valueOf(roomId), new Runnable() {
                        @Override
                        public void run() {
                            loadUser();
                        }
                    });
                } else {
                    loadUser();
                }


            }
        });

    }

    /**
     * Runs on a worker thread and expects the group row to exist by now. The members go to the
     * adapter's lists, and the adapter is refreshed, on the main thread.
     */
    private void loadUser() {
        BeanGroupUSer beanGroupUSer = BeanGroupUSer.getDbBeanGroupUser(roomId);
        List<USer> groupSerUSer = HttpGroupUtils.getGroupSerUSer(beanGroupUSer.getUsers(), -1);
        runUiThread(() -> { // the adapter's lists change on the main thread only
            if (groupSerUSer != null) {
                uSers.addAll(groupSerUSer);
                alluser.addAll(groupSerUSer);
            }
            adapterTipInfo.notifyDataSetChanged();
        });
    }

    @Override
    public void baseHandleMessage(Message message) {
        // Message 0 refreshes the list after a search; message 1 shows the all-members entry.
        if (message.what == 0) {
            adapterTipInfo.notifyDataSetChanged();
        } else if (message.what == 1) {
            showAllUser();
        }
    }

    private void showAllUser() {
        findViewById(R.id.allUSer).setVisibility(View.VISIBLE);
        findViewById(R.id.allUSer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("muc_all", "muc_all");
                // Sets result -1 (Activity.RESULT_OK) on the stack's current activity, carrying
                // the extra muc_all, then closes this screen through BaseStack.
                BaseStack.newIntance().currentActivity().setResult(-1, intent);
                BaseStack.newIntance().removeActivity(ChooseTipMen.class);
            }
        });
    }

    SerachFragment serachFragment;

    public void initSearFragment() {
        serachFragment = findViewById(R.id.serachFrament);
        serachFragment.setTitle(getStringById(R.string.search_fchengyuan));
        serachFragment.setSerachCallback(new SerachFragment.SerachCallback() {

            @Override
            public void serachCallBack(String word) {
                // An empty query copies every member back into the shown list.
                if (word.length() > 0) {
                    searchWord(word);
                } else {
                    uSers.clear();
                    uSers.addAll(alluser);
                    baseHandle.sendEmptyMessage(0);
                }
            }
        });
        serachFragment.clearFocus();
    }

    /**
     * Does a case-sensitive substring match on real names and skips members with no name. Example:
     * with 张三 and 李四, the word 张 leaves only 张三. Message 0 then refreshes the adapter on the main
     * thread.
     */
    public void searchWord(String word) {
        uSers.clear();
        for (int i = 0; i < alluser.size(); i++) {
            if(alluser.get(i).getRealName()==null){
                continue;
            }

            if (alluser.get(i).getRealName().contains(word)) {
                uSers.add(alluser.get(i));
            }
        }
        baseHandle.sendEmptyMessage(0);

    }


}
