/*
 * Picker for forwarding a list of messages to recent chats or users. The caller passes the
 * messages in the intent. loadData fills allBean on a pool thread, recent chats first and then the
 * remaining users, while the adapter shows chBeans, a subset that search swaps out. In single mode
 * a tap forwards every message to that target and closes the screen. The header button switches to
 * multi-select and, once something is selected, sends to every selected entry in allBean. UI
 * updates from callbacks go through the baseHandle message codes 0, 1 and 2.
 */
package sun.recover.im.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.choose.AdapterChoose;
import sun.recover.im.act.choose.ChBean;
import sun.recover.im.act.choose.ChooseUtils;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.utils.T;
import sun.recover.widget.SerachFragment;
import sun.subaux.sqlite.SQLiteUtils;

public class TranMitUSer extends BaseActivity {

    List<USer> uSers = new ArrayList<>();
    /**
     * The list the adapter displays. Loading, search and clearing the search fill it with entries
     * taken from allBean.
     */
    List<ChBean> chBeans = new ArrayList<>();
    /**
     * Every candidate: recent-chat beans (dataFrom -1) followed by users who are not among them
     * (dataFrom 0). It is filled on the loader thread.
     */
    List<ChBean> allBean = new ArrayList<>();
    /**
     * The messages to forward, read from the intent in onCreate.
     */
    ArrayList<DbMsg> parcelable;

    /**
     * Starts the picker from the current activity on the stack with request code 666. The list is
     * stored under this class's simple name, and onCreate reads it back with the same key.
     */
    public static void startTramitUser(ArrayList object) {
        Intent intent = new Intent(BaseStack.newIntance().currentActivity(), TranMitUSer.class);
        intent.putParcelableArrayListExtra(TranMitUSer.class.getSimpleName(), object);
        BaseStack.newIntance().currentActivity().startActivityForResult(intent, 666);
    }

    @Override
    protected void onDestroy() {
        if (chBeans != null)
            chBeans.clear();
        if (allBean != null) {
            allBean.clear();
        }
        super.onDestroy();
    }

    public void initTop() {
        setHeadleftTitle("选择发送对象");
        tvChoose = findViewById(R.id.head_tvBeizhu);
        tvChoose.setText("多选");
        tvChoose.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tranmituser);
        parcelable = getIntent().getParcelableArrayListExtra(TranMitUSer.class.getSimpleName());
        listview = findViewById(R.id.listview);
        recentChat = findViewById(R.id.recentChat);
        initTop();
        initSearFragment();
        uSers = new ArrayList<>();
        adapterChoose = new AdapterChoose(chBeans, this);
        adapterChoose.setCallBack(new AdapterChoose.CallBack() {
            @Override
            public void callBack(ChBean chBean, boolean isClick, int count) {
                // isClick false means single mode: each message is sent to the tapped target and
                // the screen is popped with no confirm step.
                if (!isClick) {
                    //单选
                    for (int i = 0; i < parcelable.size(); i++) {
                        new ChooseUtils().sendMsgToUSer(parcelable.get(i), chBean);
                        T.show("转发成功");
                    }

                    BaseStack.newIntance().popActivity();
                } else {
                    //多选
                    TranMitUSer.this.count = TranMitUSer.this.count + count;

                    // The tapped bean's status is copied to every allBean entry with the same id,
                    // because sendChoose reads the selection from allBean.
                    for (int i = 0; i < allBean.size(); i++) {
                        if (allBean.get(i).getId().equals(chBean.getId())) {
                            allBean.get(i).setStatus(chBean.getStatus());
                        }
                    }
                    baseHandle.sendEmptyMessage(2);
                }
            }
        });
        listview.setAdapter(adapterChoose);
        // Loading runs on a single-thread pool because it queries the database; its UI updates are
        // posted back through baseHandle.
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
    }

    AdapterChoose adapterChoose;

    ListView listview;
    SerachFragment serachFragment;

    public void initSearFragment() {
        serachFragment = findViewById(R.id.serachFrament);
        serachFragment.setTitle(getStringById(R.string.search_fchengyuan));
        serachFragment.setSerachCallback(new SerachFragment.SerachCallback() {
            @Override
            public void serachCallBack(String string) {
                // A non-empty query filters by name. An empty one brings back only the recent-chat
                // entries and shows their header.
                if (string.length() > 0) {
                    searchWord(string);
                } else {
                    chBeans.clear();
                    chBeans.addAll(getChBeans());
                    baseHandle.sendEmptyMessage(0);
                }

            }
        });
    }

    /**
     * Collects the beans marked dataFrom -1, which loadData gives to recent chats.
     */
    private List<ChBean> getChBeans() {
        List<ChBean> d = new ArrayList<>();
        for (int i = 0; i < allBean.size(); i++) {
            if (allBean.get(i).getDataFrom() == -1) {
                d.add(allBean.get(i));
            }
        }

        return d;
    }

    boolean isFinish = false;

    /**
     * Does nothing until loadData has set isFinish, so text typed during loading filters nothing.
     * Matching is a case-sensitive substring test on the name; entries without a name are skipped,
     * and message 1 hides the recent-chat header.
     */
    private void searchWord(String string) {
        if (!isFinish)
            return;
        chBeans.clear();
        for (int i = 0; i < allBean.size(); i++) {
            if (allBean.get(i).getName() == null)
                continue;
            if (allBean.get(i).getName().contains(string)) {
                chBeans.add(allBean.get(i));
            }
        }
        baseHandle.sendEmptyMessage(1);
    }

    TextView recentChat;




    /**
     * Recent chats are sorted, turned into beans (dataFrom -1, kept in allBean too, where search,
     * clearing the search and multi-select read them) and shown first. Then each stored user is
     * added to allBean unless it already appears among the recent chats.
     */
    public void loadData() {
        List<MsgChat> rxMsg = SQLiteUtils.qureyData(MsgChat.class);
        reFreshSort(rxMsg);
        Nlog.show("rxmsg" + rxMsg.size());
        final List<ChBean> rxBeans = new ArrayList<>();
        for (int i = 0; i < rxMsg.size(); i++) {
            ChBean chBean = new ChBean();
            chBean.setId(rxMsg.get(i).getId() + "");
            chBean.setGroup(rxMsg.get(i).isRroup());


            if (!rxMsg.get(i).isRroup()) {
                // A one-to-one chat takes its name and department from the stored user. Chats
                // whose user or group cannot be found are left out.
                USer queryUser = USer.getUSer(rxMsg.get(i).getId() + "");

                if (queryUser == null) {
                    continue;
                }
                chBean.setOrg(queryUser.getDepartMenaname());
                chBean.setName(queryUser.getRealName());
            } else {

                BeanGroup infoRoomUser = BeanGroup.getDbBeanGroup(rxMsg.get(i).getId() + "");

                if (infoRoomUser == null) {
                    continue;
                }

                chBean.setName(infoRoomUser.getName());
            }
            chBean.setDataFrom(-1);
            rxBeans.add(chBean);
        }
        Nlog.show("rxmsg" + rxBeans.size());

        // Added to allBean on this thread, while the displayed list is updated on the main thread
        // by the posted runnable.
        allBean.addAll(rxBeans);
        baseHandle.post(new Runnable() {
            @Override
            public void run() {
                chBeans.addAll(rxBeans);
                recentChat.setVisibility(View.VISIBLE);
                adapterChoose.notifyDataSetChanged();
            }
        });


        List<USer> us = SQLiteUtils.qureyData(USer.class);

        for (int i = 0; i < us.size(); i++) {
            ChBean chBean = userToBean(us.get(i));
            // A user that matches a recent chat (using ChBean.equals) is not added again, so that
            // contact appears once, as its recent-chat entry.
            if (rxBeans.contains(chBean)) {
                chBean.setDataFrom(-1);
            } else {
                chBean.setDataFrom(0);
                allBean.add(chBean);
            }
        }
        // Set once every stored user has been added.
        isFinish = true;
    }

    //重新排序
    public void reFreshSort(List<MsgChat> list) {
        // Sorts the list in place: pinned (isStick) chats come first, and each group is ordered
        // newest first. A null or empty list is left as it is.
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        List<MsgChat> ar = new ArrayList<>();
        List<MsgChat> artop = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isStick()) {
                int tsize = artop.size();
                boolean isadd = false;
                for (int j = 0; j < tsize; j++) {
                    // Each item is inserted before the first entry that is not newer, so with
                    // equal times the later item goes first. For times 5, 9, 7 the list builds as
                    // [5], then [9, 5], then [9, 7, 5].
                    if (list.get(i).getTime() >= artop.get(j).getTime()) {
                        isadd = true;
                        artop.add(j, list.get(i));
                        break;
                    }
                }
                // The item is older than every entry, or the group is still empty, so it is
                // appended.
                if (!isadd)
                    artop.add(list.get(i));
            } else {
                int tsize = ar.size();
                boolean isadd = false;
                for (int j = 0; j < tsize; j++) {
                    if (list.get(i).getTime() >= ar.get(j).getTime()) {
                        ar.add(j, list.get(i));
                        isadd = true;
                        break;
                    }
                }
                if (!isadd)
                    ar.add(list.get(i));
            }
        }
        list.clear();
        list.addAll(artop);
        list.addAll(ar);
    }

    /**
     * Builds a non-group bean for a user; the caller sets dataFrom.
     */
    private ChBean userToBean(USer uSer) {
        ChBean chBean = new ChBean();
        chBean.setIcon(uSer.getCellphone());
        chBean.setId(uSer.getUserId());
        chBean.setGroup(false);
        chBean.setName(uSer.getRealName());
        return chBean;
    }


    /**
     * Created with the activity, so its messages and posts run on that thread even when sent from
     * the loader thread. Code 0 shows the recent-chat header and refreshes, 1 hides it and
     * refreshes, and 2 redraws the choose button from count.
     */
    Handler baseHandle = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {

            if (msg.what == 0) {
                recentChat.setVisibility(View.VISIBLE);
                adapterChoose.notifyDataSetChanged();
            } else if (msg.what == 1) {
                recentChat.setVisibility(View.GONE);
                adapterChoose.notifyDataSetChanged();
            } else if (msg.what == 2) {
                // With no selection the button shows the plain confirm text on blue. Otherwise the
                // count is added; for example, 3 selected gives the confirm text followed by (3),
                // in blue on white.
                if (count < 1) {
                    tvChoose.setText(getString(R.string.string_sure));
                    tvChoose.setBackgroundColor(Color.parseColor("#2D8BDC"));
                } else {
                    tvChoose.setText(String.format(getString(R.string.string_sure) + "(%d)", count));
                    tvChoose.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvChoose.setTextColor(Color.parseColor("#1792FF"));
                }
            }
        }
    };
    TextView tvChoose;
    int count = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_tvBeizhu:
                // The first tap, with nothing selected, turns on multi-select in the adapter; a
                // tap after choosing entries sends them.
                if (count <= 0) {
                    tvChoose.setText(getString(R.string.string_sure));
                    tvChoose.setBackgroundColor(Color.parseColor("#2D8BDC"));
                    adapterChoose.setMulChoose(true);
                    adapterChoose.notifyDataSetChanged();
                } else {
                    sendChoose();
                }
                break;
        }
    }

    public void sendChoose() {
        new Thread() {
            @Override
            public void run() {
                // The selection is read from allBean, not the displayed list, so entries hidden by
                // the current search are still sent. Each selected target (status above 0)
                // receives every message in turn.
                for (int i = 0; i < allBean.size(); i++) {
                    if (allBean.get(i).getStatus() > 0) {
                        for (int j = 0; j < parcelable.size(); j++) {
                            new ChooseUtils().sendMsgToUSer(parcelable.get(j), allBean.get(i));
                        }


                    }
                }
                T.show("转发成功");
                BaseStack.newIntance().popActivity();
            }
        }.start();

    }

}
