/*
 * Lets the user tick people for a meeting by walking a department tree, then either invites them
 * to an existing call or creates a new meeting. Departments come from BeanCompany.getParentId and
 * users from USer.departmentIdQureyUser. loadOrg and loadUSer fill orgList and uSerList at once,
 * then post ORGDEPARMENT or ORGUSER to the handler, which resizes the matching ListView and
 * rebuilds its adapter. Ticks from the department list, the user list and the search list all land
 * in checkedUser, where only entries with check status 1 are counted or submitted. A breadcrumb
 * bar, a name search and a review of ticked people share the screen, switched by view visibility
 * and the status field.
 */
package sun.recover.module.memberselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.shinichi.library.tool.ui.ToastUtil;

import cn.jalderen.customsystem.ImNotifyType;

import java.util.ArrayList;
import java.util.List;

import sun.recover.ali.conference.HttpMeetingUtils;
import sun.recover.callvideo.BeanCall;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.creatergroup.CreAdapterUSer;
import sun.recover.im.act.creatergroup.CreAdapterUSer2;
import sun.recover.im.adapter.OrgAdpater2;
import sun.recover.im.company.InfoCompany;
import sun.recover.im.db.BeanCompany;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.module.meetingapt.MeetingEnum;
import sun.recover.utils.RandomUtil;
import sun.recover.utils.SPFUtil;
import sun.recover.widget.NHorizontalLayout;
import sun.recover.widget.SerachFragment;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 会议成员选择界面
 */
public class MemberSelectActivity extends BaseActivity {

    TextView tvCreater, tvChoose;
    CreAdapterUSer2 adapterUSer;
    OrgAdpater2 adpaterOrg;
    NHorizontalLayout orgClick;
    /**
     * uSerList backs listUser with the open department's users. allUser keeps the last department
     * query and is what the search filters, so at the root it still holds the previously opened
     * department, or nothing before any is opened. checkedUser gathers users whose ticks changed.
     * searchUserList backs searchUser for both search results and the ticked-user review.
     */
    List<USer> uSerList = new ArrayList<>(), allUser = new ArrayList<>(), checkedUser = new ArrayList<>(), searchUserList = new ArrayList<>();
    /**
     * Departments shown in listOrg; after initOrgUser it is the very list returned for the root,
     * and loadOrg refills it in place.
     */
    List<BeanCompany> orgList = new ArrayList<>();
    ListView searchUser;
    /**
     * Users already chosen by the caller; null when the extra is absent, and loadUSer locks each
     * of them at status -1.
     */
    List<USer> selectedUserList = new ArrayList<>();
    ScrollView scrollMain;
    /**
     * True while loadUSer or loadOrg has queued a view update that the handler has not yet run;
     * the breadcrumb callback ignores taps meanwhile.
     */
    private volatile boolean isLoadingUser = false;
    private volatile boolean isLoadingGroup = false;
    public static final String TYPE = "TYPE";
    public static final String BEANCALL = "BEANCALL";
    /**
     * Request code for MemberExpSelectActivity; a RESULT_CODE answer to it closes this screen in
     * onActivityResult.
     */
    private final int REQUEST_CODE = 100;
    private final int RESULT_CODE = 200;
    ListView listUser, listOrg;
    SerachFragment serachFragment;
    public static final int ORGUSER = 290;
    public static final int ORGDEPARMENT = 4641;
    CreAdapterUSer searUseradpter;
    /**
     * Does the view side of a load: hides an empty list, or sets its height to rows times the
     * ten50 dimension rounded half up (3 rows at 150 px gives 450.5, then 450), rebuilds the
     * adapter and clears the loading flag.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == ORGUSER) {
                int size = uSerList.size();
                if (size <= 0) {
                    listUser.setVisibility(View.GONE);
                    isLoadingUser = false;
                    return;
                }
                listUser.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = listUser.getLayoutParams();
                float x = getResources().getDimension(R.dimen.ten50);
                layoutParams.height = (int) (size * x + 0.5);
                listUser.setLayoutParams(layoutParams);
                // The count covers checkedUser as a whole, so ticks made in other departments stay
                // in the total.
                setChooseValue(getCheckUser());
                initUserAdapter();
                isLoadingUser = false;
            } else if (msg.what == ORGDEPARMENT) {
                int size = orgList.size();
                if (size <= 0) {
                    listOrg.setVisibility(View.GONE);
                    isLoadingGroup = false;
                    return;
                }

                listOrg.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = listOrg.getLayoutParams();
                float x = getResources().getDimension(R.dimen.ten50);
                layoutParams.height = (int) (size * x + 0.5);

                listOrg.setLayoutParams(layoutParams);
                initGroupAdapter();
                isLoadingGroup = false;
            }
        }
    };
    int status = 0;//0默认   1 点击之后
    BeanCall beanCall;
    String meetingType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberslt);
        setHeadleftTitle(getString(R.string.string_select_member));
        // The listener reads meetingType and beanCall only when tapped, after the lines below have
        // set them.
        getViewId(R.id.tvGroup).setOnClickListener(v -> {
            MemberExpSelectActivity.startSelfActivity(this, meetingType, beanCall, REQUEST_CODE);
        });
        meetingType = getIntent().getStringExtra(TYPE);
        beanCall = getIntent().getParcelableExtra(BEANCALL);
        // May be null if the caller sent no list; loadUSer checks for that.
        selectedUserList = getIntent().getParcelableArrayListExtra(MemberSelectActivity.class.getSimpleName());
        initFrg();
        findViewById(R.id.tvChoose).setOnClickListener(this);
        tvCreater = findViewById(R.id.tvCreater);
        tvChoose = findViewById(R.id.tvChoose);
        tvCreater.setOnClickListener(this);
        tvChoose.setOnClickListener(this);
        listUser = findViewById(R.id.listUser);
        listOrg = findViewById(R.id.listOrg);
        // "0" is the root parent id; loadUSer treats the same key as a level with no users.
        List<BeanCompany> beanCompanies = BeanCompany.getParentId("0");
        initNhoView(beanCompanies);
        initOrgUser(beanCompanies);
        setChooseValue(getCheckUser());
    }

    /**
     * context must be an Activity and selectedList an ArrayList, or the casts throw
     * ClassCastException; the outcome returns to the caller's onActivityResult under requestCode.
     */
    public static void startSelfActivity(Context context, String meetingTupe, BeanCall beanCall, List<USer> selectedList, int requestCode) {
        Intent intent = new Intent(context, MemberSelectActivity.class);
        intent.putExtra(TYPE, meetingTupe);
        intent.putExtra(BEANCALL, beanCall);
        intent.putParcelableArrayListExtra(MemberSelectActivity.class.getSimpleName(), (ArrayList<? extends Parcelable>) selectedList);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initNhoView(List<BeanCompany> list) {
        orgClick = findViewById(R.id.orgClick);
        orgClick.setText(InfoCompany.getCompanyName(), InfoCompany.getCompanyId());

        // Breadcrumb taps reload that level; the company's own id maps to root "0", which lists
        // top departments and no users.
        orgClick.setCallBack(new NHorizontalLayout.CallBack() {
            @Override
            public void callback(String id) {
                if (isLoadingUser || isLoadingGroup) {
                    return;
                }

                if (id.equals(InfoCompany.getCompanyId())) {
                    loadOrg("0");
                    loadUSer("0", false, 0);
                    return;
                }
                loadOrg(id);
                loadUSer(id, false, 0);
            }
        });

    }

    /**
     * 当前选中人数
     *
     * @param value
     */
    private void setChooseValue(int value) {
        // Posted through SunApp's handler rather than set directly; the label shows the count, and
        // the confirm button shows it on green when at least one person is ticked, otherwise a
        // plain label on grey.
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                tvChoose.setText(getString(R.string.string_selected) + value + getString(R.string.string_person) + ">");
                if (value > 0) {
                    tvCreater.setText(getString(R.string.string_sure) + value);
                    tvCreater.setBackgroundResource(R.color.green1792FF);
                } else {
                    tvCreater.setText(getString(R.string.string_sure));
                    tvCreater.setBackgroundResource(R.color.CCCCCC);
                }
            }
        });
    }

    /**
     * Counts only entries with status 1; entries kept with any other status, such as -1 for locked
     * users, are skipped.
     */
    public int getCheckUser() {
        int s = 0;
        for (int i = 0; i < checkedUser.size(); i++) {
            if (checkedUser.get(i).getCheckStatus() == 1)
                s++;
        }
        return s;
    }

    /**
     * Same filter as getCheckUser, returning the users themselves in checkedUser order.
     */
    public List<USer> getCheckUsers() {
        List<USer> tempList = new ArrayList<>();
        for (int i = 0; i < checkedUser.size(); i++) {
            if (checkedUser.get(i).getCheckStatus() == 1) {
                tempList.add(checkedUser.get(i));
            }
        }
        return tempList;
    }

    private void initOrgUser(List<BeanCompany> list) {
        // Keeps the passed list itself, so later loadOrg calls clear and refill that same object.
        orgList = list;
        Nlog.show("----orgList" + orgList.size());
        // uSerList is still empty here, so this ORGUSER message only hides listUser.
        handler.sendEmptyMessage(ORGUSER);
        handler.sendEmptyMessage(ORGDEPARMENT);
    }

    public void initGroupAdapter() {
        adpaterOrg = new OrgAdpater2(orgList, this);
        adpaterOrg.setCallBack(new OrgAdpater2.CallBack() {
            @Override
            public void callBack(BeanCompany bean) {
                String name = bean.getName();
                orgClick.addItem(name, bean.getId());
                loadOrg(bean.getId());
                loadUSer(bean.getId(), false, 0);
            }

            @Override
            public void checkedBack(BeanCompany bean) {
                // Ticking a department copies its status to its users. loadUSer fills uSerList
                // synchronously, so the loop below already sees the new users though the view
                // update is still queued. Self and already-chosen users keep -1, as loadUSer sets
                // that after the department status.
                loadUSer(bean.getId(), true, bean.getCheckStatus());
                for (USer user : uSerList) {
                    trackChecked(user);
                }
                setChooseValue(getCheckUser());
            }
        });
        listOrg.setAdapter(adpaterOrg);
    }

    /** checkedUser holds a user, matched by userId, exactly while the user is ticked. */
    private void trackChecked(USer user) {
        // Any earlier entry with the same userId is removed first, so toggling through this method
        // never stacks duplicates; the break leaves the loop right after the removal, before the
        // iterator is used again.
        for (USer u : checkedUser) {
            if (u.getUserId().equals(user.getUserId())) {
                checkedUser.remove(u);
                break;
            }
        }
        if (user.getCheckStatus() == 1) {
            checkedUser.add(user);
        }
    }

    public void initUserAdapter() {
        adapterUSer = new CreAdapterUSer2(uSerList, this);
        adapterUSer.setnCallBack(new CreAdapterUSer2.NCallBack() {
            @Override
            public void NcallBack(USer user) {


                // A user already in checkedUser is removed only once no longer ticked; an absent
                // one is added whatever its status, and getCheckUser filters on 1 later. Example:
                // ticking A adds A, unticking removes it, ticking again adds it back.
                boolean dd = false;
                for (USer u : checkedUser) {
                    if (u.getUserId().equals(user.getUserId())) {
                        dd = true;
                        if (user.getCheckStatus() != 1) {
                            checkedUser.remove(u);
                            break;
                        }
                    }
                }
                if (!dd) {
                    checkedUser.add(user);
                }

                //选中总数
                int pp = getCheckUser();
                //更新选中人数
                setChooseValue(pp);
                //更新当前组
                updataGroupData(pp);
            }
        });
        listUser.setAdapter(adapterUSer);
    }

    /**
     * Marks the department of the first listed user as ticked when the overall count is above zero
     * and unticked at zero, then rebuilds the department adapter. The count spans all departments,
     * so one tick elsewhere keeps this one ticked. Needs uSerList to be non-empty.
     */
    public void updataGroupData(int person) {

        if (person == 0) {
            for (BeanCompany c : orgList) {
                if (c.getId().equals(uSerList.get(0).getDepartmentId())) {
                    c.setCheckStatus(0);
                    initGroupAdapter();
                    return;
                }
            }
        } else {
            for (BeanCompany c : orgList) {
                if (c.getId().equals(uSerList.get(0).getDepartmentId())) {
                    c.setCheckStatus(1);
                    initGroupAdapter();
                    return;
                }
            }
        }

        // Reached when no department in orgList has that id; the adapter is rebuilt all the same.
        initGroupAdapter();
    }

    /**
     * Refills orgList in place with the children of id and queues the view update; isLoadingGroup
     * stays true until the handler runs.
     */
    private void loadOrg(String id) {
        isLoadingGroup = true;
        orgList.clear();
        orgList.addAll(BeanCompany.getParentId(id));
        handler.sendEmptyMessage(ORGDEPARMENT);
    }

    private void loadUSer(String id, boolean needChecked, int statu) {
        isLoadingUser = true;
        uSerList.clear();
        // The root has no users: the list is cleared and then hidden by the handler, and allUser
        // is left as it was.
        if (id.equals("0")) {
            handler.sendEmptyMessage(ORGUSER);
            return;
        }

        allUser = USer.departmentIdQureyUser(id);

        for (int i = 0; i < allUser.size(); i++) {
            // Only users whose departmentId equals id exactly are kept.
            if (allUser.get(i).getDepartmentId().equals(id)) {
                // When a department checkbox drove the load, its status goes to each user before
                // the locks below, which override it.
                if (needChecked)
                    allUser.get(i).setCheckStatus(statu);

                //初始化 会议室 若为自己则不能再操作
                if (Long.parseLong(allUser.get(i).getUserId()) == MeUtils.getId()) {
                    allUser.get(i).setCheckStatus(-1);

                }
                // People the caller already chose are locked the same way, matched by userId.
                if (selectedUserList != null) {
                    for (int j = 0; j < selectedUserList.size(); j++) {
                        if (selectedUserList.get(j).getUserId().equals(allUser.get(i).getUserId())) {
                            allUser.get(i).setCheckStatus(-1);
                            break;
                        }
                    }
                }
                uSerList.add(allUser.get(i));
            }
        }
        handler.sendEmptyMessage(ORGUSER);
    }


    private void initFrg() {
        serachFragment = findViewById(R.id.serachFrag);
        scrollMain = findViewById(R.id.scrollMain);
        searchUser = findViewById(R.id.searchUser);
        searUseradpter = new CreAdapterUSer(searchUserList, this);
        searUseradpter.setnCallBack(new CreAdapterUSer.NCallBack() {
            @Override
            public void NcallBack(USer user) {
                // A user ticked or unticked in the search results counts like one in the
                // department list.
                trackChecked(user);
                setChooseValue(getCheckUser());
            }
        });
        searchUser.setAdapter(searUseradpter);

        serachFragment.setSerachCallback(new SerachFragment.SerachCallback() {
            @Override
            public void serachCallBack(String s) {
                // A non-empty query lists users from allUser whose real name contains it as a
                // case-sensitive substring and hides the browse view; an empty query brings
                // browsing back. Only the last loaded department is searched.
                if (s.length() > 0) {
                    searchUserList.clear();
                    for (int i = 0; i < allUser.size(); i++) {
                        if (allUser.get(i).getRealName().contains(s))
                            searchUserList.add(allUser.get(i));
                    }
                    searUseradpter.notifyDataSetChanged();
                    scrollMain.setVisibility(View.GONE);
                    searchUser.setVisibility(View.VISIBLE);
                } else {
                    scrollMain.setVisibility(View.VISIBLE);
                    searchUser.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void goBack(View v) {
        // status 1 means the ticked-user review from tvChoose is open; back closes it and restores
        // the search bar and browse view instead of leaving the screen.
        if (status == 1) {
            serachFragment.setVisibility(View.VISIBLE);
            searUseradpter.setStatus(0);
            status = 0;
            searchUser.setVisibility(View.GONE);
            scrollMain.setVisibility(View.VISIBLE);
        } else {
            super.goBack(v);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops queued ORGUSER and ORGDEPARMENT messages so they don't touch views after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tvChoose) {
            // Shows the ticked users in the search list with adapter status 1; does nothing if the
            // review is already open or nobody is ticked.
            if (status == 1) return;
            List<USer> checkedUser = getCheckUsers();
            if (checkedUser.size() < 1) return;
            Nlog.show("--------------" + checkedUser.size());
            status = 1;
            searchUserList.clear();
            searchUserList.addAll(checkedUser);
            searUseradpter.setStatus(1);
            searUseradpter.notifyDataSetChanged();
            searchUser.setVisibility(View.VISIBLE);
            serachFragment.setVisibility(View.GONE);
            scrollMain.setVisibility(View.GONE);
        } else if (id == R.id.tvCreater) {
            List<USer> checkeds = getCheckUsers();
            if (checkeds.size() < 1) {
                ToastUtil.getInstance()._short(this, "会议选择的人数不能小于1");
                return;
            }

            // meetingAPI is 6 for the audio types and 5 for the video types, and stays 6 if no
            // case matches; the password variants also take a password from RandomUtil.getSixNum.
            int meetingAPI = 6;
            String password = "";
            switch (MeetingEnum.TypeEnum.parse(meetingType)) {
                case MEETING_AUDIO:
                    meetingAPI = 6;
                    break;
                case MEETING_VIDEO:
                    meetingAPI = 5;
                    break;
                case MEETING_AUDIO_PASS:
                    password = RandomUtil.getSixNum();
                    meetingAPI = 6;
                    break;
                case MEETING_VIDEO_PASS:
                    password = RandomUtil.getSixNum();
                    meetingAPI = 5;
                    break;
            }
            // With a beanCall the people are invited into that meeting using its own code and
            // password and appended to the stored meeting users. Without one the stored list is
            // replaced by them and a new meeting is created with the current user's id and real
            // name in its title.
            if (beanCall != null) {
                List<USer> list = SPFUtil.getInstance().getMeetingUsers();
                list.addAll(checkeds);
                SPFUtil.getInstance().setMeetingUsers(list);
                BaseStack.newIntance().removeActivity(MemberSelectActivity.class);
                HttpMeetingUtils.inviteJoinMeeting(checkeds, beanCall.getMeetingCode(), beanCall.getMeetingpass(), meetingAPI, ImNotifyType.IM_NOTIFY_TYPE.INVITE_MULTI_MEETING.getNumber());
                ToastUtil.getInstance()._short(SunApp.sunApp, "邀请已经发出");
            } else {
                SPFUtil.getInstance().setMeetingUsers(checkeds);
                BaseStack.newIntance().removeActivity(MemberSelectActivity.class);
                BeanCall beanCall = new BeanCall("1", MeUtils.getId(), meetingAPI, "", "");
                HttpMeetingUtils.creatMeeting(0, MeUtils.getRealname() + "的会议", MeUtils.getId() + "", beanCall, checkeds, password);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when MemberExpSelectActivity answers REQUEST_CODE with RESULT_CODE.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            // 结束该界面
            BaseStack.newIntance().removeActivity(MemberSelectActivity.class);
        }
    }
}
