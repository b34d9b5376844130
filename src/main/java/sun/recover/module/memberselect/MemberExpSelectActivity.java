/*
 * Lets the user pick meeting members from their saved groups in an expandable list, then either
 * invites them into an existing meeting or creates a new one. initData builds one BeanGroupXpd per
 * stored group and loads each group's users on a background thread; only then does it set the
 * adapter on the UI thread. Tapping a child flips its check status, updates the group's
 * all-checked status and calls onNotifyData. onNotifyData rebuilds selectUsers from every checked
 * user and refreshes the count and the confirm button. The confirm click combines selectUsers with
 * the TYPE extra to choose the meeting type.
 */
package sun.recover.module.memberselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cc.shinichi.library.tool.ui.ToastUtil;

import cn.jalderen.customsystem.ImNotifyType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sun.recover.ali.conference.HttpMeetingUtils;
import sun.recover.callvideo.BeanCall;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.db.BeanGroupList;
import sun.recover.im.db.BeanGroupXpd;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.module.meetingapt.MeetingEnum;
import sun.recover.utils.RandomUtil;
import sun.recover.utils.SPFUtil;
import sun.subaux.im.usermanager.MeUtils;

public class MemberExpSelectActivity extends BaseActivity implements MyExpAdapter.OnAdapterClick {
    //可伸缩的列表控件
    private ExpandableListView exListView;
    //显示选择人数
    private TextView tvChoose;
    //确定
    private Button tvCreater;
    /**
     * Created only after the background load finishes, so it stays null until then; before that
     * the list has no children to click.
     */
    private MyExpAdapter adapter;
    //定义一级条目集合
    private List<BeanGroupXpd> parentList = new ArrayList<>();



    /**
     * Raw groups from the preferences; only read in initData to build parentList.
     */
    private List<BeanGroupList> groupList = new ArrayList<>();

    private Context context = this;
    BeanCall beanCall;
    /**
     * Recreated empty on each group expand; entries are keyed by child position alone, not by
     * group.
     */
    private HashSet<String> hashSet;
    String meetingType;
    /**
     * Rebuilt by onNotifyData on every change and read by the confirm button.
     */
    private List<USer> selectUsers = new ArrayList<>();
    /**
     * Result code set before leaving after a confirmed selection.
     */
    final private int RESULT_CODE = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_select);
        setHeadleftTitle(getString(R.string.string_select_member));
        findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
        // initView must run before initData and setListener, since both use exListView and the
        // button views it finds.
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                hashSet = new HashSet<>();
            }
        });
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the default expand and collapse behaviour.
                return false;
            }
        });
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The tapped user is read from the group's loaded list. checkStatus 0 means
                // unchecked and 1 checked, and each tap toggles between them.
                BeanGroupXpd group = parentList.get(groupPosition);
                List<USer> uSers = group.getUserList();
                USer user = uSers.get(childPosition);
                if (user.getCheckStatus() == 0) {
                    user.setCheckStatus(1);
                    hashSet.add("选定" + childPosition);
                } else {
                    user.setCheckStatus(0);
                    if (hashSet.contains("选定" + childPosition)) {
                        hashSet.remove("选定" + childPosition);
                    }
                }
                System.out.println("选定的长度==" + 1 + hashSet.size());
                // The group is marked fully checked only when its checked count matches its size.
                // Example: a group of 3 with all 3 children ticked gets status 1.
                int checkedCount = 0;
                for (USer item : uSers) {
                    if (item.getCheckStatus() == 1) {
                        checkedCount++;
                    }
                }
                if (checkedCount == parentList.get(groupPosition).getUserList().size()) {
                    //全选
                    parentList.get(groupPosition).setCheckStatus(1);
                } else {
                    //非全选
                    parentList.get(groupPosition).setCheckStatus(0);
                }
                // onNotifyData recomputes the selection before the list redraws, so the count and
                // the checkmarks stay in step.
                onNotifyData();
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }


    private void initData() {
        // Starts with an empty set so a child click before any group expand still has a set to
        // use.
        hashSet = new HashSet<>();
        // TYPE is the MeetingEnum key that startSelfActivity puts in; onClick parses it to choose
        // the meeting type.
        meetingType = getIntent().getStringExtra("TYPE");
        // The group list is kept in the preferences (HttpUserLogin.getGroupList, group creation).
        groupList = SPFUtil.getInstance().getGroupList();
        for (BeanGroupList item : groupList) {
            BeanGroupXpd xpdItem = new BeanGroupXpd();
            xpdItem.setGroupInfo(item.getGroup());
            xpdItem.setUserIds(item.getUserIds());
            parentList.add(xpdItem);
        }

        // A null BEANCALL means no meeting exists yet, which makes the confirm button create one
        // instead of inviting.
        beanCall = getIntent().getParcelableExtra("BEANCALL");
        Nlog.showHttp("groupList:" + parentList);
        // Runs the database lookups off the UI thread; parentList is not shown until every group
        // has been processed.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (BeanGroupXpd item : parentList) {
                    List<USer> users = new ArrayList<>();
                    // Builds an id list such as (12,34,56) for ids 12, 34 and 56, with each id
                    // appended as is and no quotes.
                    StringBuilder userQueryBuidler = new StringBuilder();
                    userQueryBuidler.append("(");
                    for (int i = 0; i < item.getUserIds().size(); i++) {
                        userQueryBuidler.append(item.getUserIds().get(i));
                        if (i < item.getUserIds().size() - 1) {
                            userQueryBuidler.append(",");
                        }
                    }
                    userQueryBuidler.append(")");
                    List<USer> userList = USer.getUSerIn(String.valueOf(userQueryBuidler));
                    // A null result leaves that group's user list as it was.
                    if (userList != null) {
                        item.setUserList(userList);
                    }
                }
                // Adapter creation and the expansion of group 0 run on the UI thread. Expanding
                // must follow setAdapter, and it is skipped when there are no groups.
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new MyExpAdapter(MemberExpSelectActivity.this, parentList, exListView, MemberExpSelectActivity.this);
                        exListView.setAdapter(adapter);
                        //注意顺序哦
                        if (parentList.size() > 0) {
                            exListView.expandGroup(0);
                        }
                    }
                });
            }
        }.start();
    }

    private void initView() {
        exListView = findViewById(R.id.expand);
        tvChoose = findViewById(R.id.tvChoose);
        tvCreater = findViewById(R.id.tvCreater);
        tvCreater.setOnClickListener(this);
    }

    /**
     * The context must be an Activity because it is cast in order to start for a result; the
     * caller later receives RESULT_CODE 200 after a confirmed selection.
     */
    public static void startSelfActivity(Context context, String type, BeanCall beanCall, int requestCode) {
        Intent intent = new Intent(context, MemberExpSelectActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("BEANCALL", beanCall);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvCreater) {
            // An empty selection only shows a toast and keeps this screen open.
            if (selectUsers.size() < 1) {
                ToastUtil.getInstance()._short(MemberExpSelectActivity.this, "会议选择的人数不能小于1");
                return;
            }
            // Audio maps to call type 6 and video to 5. The PASS variants also get a password from
            // RandomUtil.getSixNum, while the others keep an empty one. Example:
            // MEETING_VIDEO_PASS gives type 5 with a generated password.
            int type = 6;
            String password = "";
            switch (MeetingEnum.TypeEnum.parse(meetingType)) {
                case MEETING_AUDIO:
                    type = 6;
                    break;
                case MEETING_VIDEO:
                    type = 5;
                    break;
                case MEETING_AUDIO_PASS:
                    type = 6;
                    password = RandomUtil.getSixNum();
                    break;
                case MEETING_VIDEO_PASS:
                    type = 5;
                    password = RandomUtil.getSixNum();
                    break;
            }
            // With an existing call, the picks are appended to the stored meeting users and
            // invited with that meeting's code and password, so the password generated above is
            // not used on this path.
            if (beanCall != null) {
                List<USer> userList = SPFUtil.getInstance().getMeetingUsers();
                userList.addAll(selectUsers);
                SPFUtil.getInstance().setMeetingUsers(userList);
                HttpMeetingUtils.inviteJoinMeeting(selectUsers, beanCall.getMeetingCode(), beanCall.getMeetingpass(), type, ImNotifyType.IM_NOTIFY_TYPE.INVITE_MULTI_MEETING.getNumber());
                ToastUtil.getInstance()._short(SunApp.sunApp, "邀请已经发出");
                Intent intent = new Intent();
                // Both paths set the same result and then close this activity through BaseStack.
                this.setResult(RESULT_CODE, intent);
                BaseStack.newIntance().removeActivity(MemberExpSelectActivity.class);
            } else {
                // Without a call, the selection replaces the stored meeting users, and a new
                // meeting is created titled with the user's real name followed by 的会议, using the
                // password chosen above.
                SPFUtil.getInstance().setMeetingUsers(selectUsers);
                BeanCall beanCall = new BeanCall("1", MeUtils.getId(), type, "", "");
                HttpMeetingUtils.creatMeeting(0, MeUtils.getRealname() + "的会议", MeUtils.getId() + "", beanCall, selectUsers, password);
                Intent intent = new Intent();
                this.setResult(RESULT_CODE, intent);
                BaseStack.newIntance().removeActivity(MemberExpSelectActivity.class);
            }

        }
    }

    @Override
    public void onNotifyData() {
        // The selection is rebuilt from scratch across every group, so users ticked in collapsed
        // groups still count and unticking removes them.
        selectUsers.clear();
        for (BeanGroupXpd item : parentList) {
            for (USer user : item.getUserList()) {
                if (user.getCheckStatus() == 1) {
                    selectUsers.add(user);
                }
            }
        }
        // Label updates are posted to the main handler. The confirm button shows the count with
        // the green1792FF colour when at least one user is picked, and CCCCCC otherwise.
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                tvChoose.setText(getString(R.string.string_selected) + selectUsers.size() + getString(R.string.string_person) + ">");
                if (selectUsers.size() > 0) {
                    tvCreater.setText(getString(R.string.string_sure) + selectUsers.size());
                    tvCreater.setBackgroundResource(R.color.green1792FF);
                } else {
                    tvCreater.setText(getString(R.string.string_sure));
                    tvCreater.setBackgroundResource(R.color.CCCCCC);
                }
            }
        });

    }

}
