/*
 * Lets the user browse the company's department tree and check members, then either return them to
 * the caller, create a group chat, or invite them into an existing room. Clicking a breadcrumb or
 * a department row reloads the department and member lists from the local BeanCompany and USer
 * tables. A Handler message then resizes the matching ListView and gives it a fresh adapter.
 * Checked members collect in checkedUser across navigation and search, because both member
 * adapters share one callback. What the confirm button does depends on the launch extras createrIm
 * and roomId.
 */
package sun.recover.im.act.creatergroup;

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

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.adapter.OrgAdpater;
import sun.recover.im.company.InfoCompany;
import sun.recover.im.db.BeanCompany;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.utils.StringUtil;
import sun.recover.widget.NHorizontalLayout;
import sun.recover.widget.SerachFragment;
import sun.subaux.backstage.group.HttpGroupUtils;
import sun.subaux.im.usermanager.MeUtils;

public class CreaterImOrg extends BaseActivity {
    ListView listUser, listOrg, searchUser;
    TextView tvCreater, tvChoose;
    List<USer> uSerList = new ArrayList<>();
    List<USer> allUser = new ArrayList<>();
    List<USer> searchUserList = new ArrayList<>();
    CreAdapterUSer adapterUSer, searUseradpter;
    //存放勾选用户
    List<USer> checkedUser = new ArrayList<>();
    OrgAdpater adpaterOrg;
    List<BeanCompany> orgList = new ArrayList<>();
    public final static int ORGUSER = 290;
    ScrollView scrollMain;
    public final static int ORGDEPARMENT = 4641;
    SerachFragment serachFragment;
    // 要是否是从创建群聊进入，还是邀请 群成员
    private BeanCreaterIm createrIm;
    String roomId;
    NHorizontalLayout orgClick;
    BeanCreaterIm beanCreaterIm;
    /**
     * Both messages resize a list to len rows times the ten50 dimension, rounding by adding 0.5
     * and truncating, and then build a fresh adapter. With no rows the list is hidden and keeps
     * its old adapter. If the dimension resolves to 100px, 3 rows give params.height (int)(300.5)
     * = 300.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == ORGUSER) {
                int len = uSerList.size();
                if (len <= 0) {
                    listUser.setVisibility(View.GONE);
                    return;
                }
                listUser.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = listUser.getLayoutParams();
                float height = getResources().getDimension(R.dimen.ten50);
                params.height = (int) (len * height + 0.5);
                listUser.setLayoutParams(params);
                initUserAdapter();
            } else if (msg.what == ORGDEPARMENT) {
                int len = orgList.size();
                if (len <= 0) {
                    listOrg.setVisibility(View.GONE);
                    return;
                }
                listOrg.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = listOrg.getLayoutParams();
                float height = getResources().getDimension(R.dimen.ten50);
                params.height = (int) (len * height + 0.5);
                listOrg.setLayoutParams(params);
                initGroupAdapter();
            }
        }
    };

    /**
     * The activity argument must be an Activity, since it is cast for startActivityForResult.
     * resultValue arrives in onCreate as createrIm under the "parcelable" key, and resultCode
     * comes back with the result.
     */
    public static void start(Context activity, Parcelable resultValue, int resultCode) {
        Intent intent = new Intent(activity, CreaterImOrg.class);
        intent.putExtra("parcelable", resultValue);
        ((Activity) activity).startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creimorg);
        // createrIm decides in onClick whether confirming returns the checked users (fromType 1).
        // When roomId is present, confirming invites into that room instead of creating a group.
        createrIm = getIntent().getParcelableExtra("parcelable");
        roomId = getIntent().getStringExtra(CreaterImOrg.class.getSimpleName());
        setHeadleftTitle(getString(R.string.string_organization));
        findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
        setBeanCreaterIm();
        initFrg();
        findViewById(R.id.tvChoose).setOnClickListener(this);
        listUser = findViewById(R.id.listUser);
        listOrg = findViewById(R.id.listOrg);
        tvCreater = findViewById(R.id.tvCreater);
        tvChoose = findViewById(R.id.tvChoose);
        tvCreater.setOnClickListener(this);
        tvChoose.setOnClickListener(this);
        // Departments under parent "0" are the top level. The member list starts empty, so the
        // first ORGUSER message hides listUser.
        List<BeanCompany> parentIdOrg = BeanCompany.getParentId("0");
        initNhoView(parentIdOrg);
        initOrgUser(parentIdOrg);
        setChooseValue(getCheckUser());
    }

    private void initNhoView(List<BeanCompany> beanCompany) {
        orgClick = findViewById(R.id.orgClick);
        orgClick.setText(InfoCompany.getCompanyName(), InfoCompany.getCompanyId());
        // The breadcrumb tag is a department id, except for the company's own id, which maps back
        // to the root "0".
        orgClick.setCallBack(new NHorizontalLayout.CallBack() {
            @Override
            public void callback(String tag) {
                if (tag.equals(InfoCompany.getCompanyId())) {
                    loadOrg("0");
                    loadUSer("0");
                } else {
                    loadOrg(tag);
                    loadUSer(tag);
                }
            }
        });
    }

    /**
     * @param value 被勾选的项的数量
     */
    private void setChooseValue(final int value) {
        // Posted to the app handler so the labels can be set from any thread. With value 2 the
        // confirm button reads the sure text plus "(2)" on green; with 0 it shows the plain text
        // on grey.
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                tvChoose.setText(getString(R.string.string_selected) + value + getString(R.string.string_person) + ">");
                if (value > 0) {
                    tvCreater.setText(String.format(getString(R.string.string_sure) + "(%d)", value));
                    tvCreater.setBackgroundResource(R.color.green1792FF);
                } else {
                    tvCreater.setText(getString(R.string.string_sure));
                    tvCreater.setBackgroundResource(R.color.CCCCCC);
                }
            }
        });

    }

    /**
     * 统计当前被 勾选的 项，
     */
    public int getCheckUser() {
        // Only entries with checkStatus 1 are counted, because the click callback can add an entry
        // in another state. A null list counts as 0.
        if (checkedUser == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < checkedUser.size(); i++) {
            if (checkedUser.get(i).getCheckStatus() == 1) {
                len++;
            }
        }
        return len;
    }

    public List<USer> getCheckUsers() {
        // A new ArrayList holding only status-1 entries; onClick relies on it being an ArrayList
        // when it casts the result for the intent extra.
        List<USer> uSerList = new ArrayList<>();
        for (int i = 0; i < checkedUser.size(); i++) {
            if (checkedUser.get(i).getCheckStatus() == 1) {
                uSerList.add(checkedUser.get(i));
            }
        }
        return uSerList;
    }

    private void initOrgUser(List<BeanCompany> beanCompany) {
        // orgList now shares the list passed in, which loadOrg later clears and refills in place.
        orgList = beanCompany;
        handler.sendEmptyMessage(ORGUSER);
        handler.sendEmptyMessage(ORGDEPARMENT);

    }

    //*******************************************************组织架构适配器的创建；

    public void initGroupAdapter() {
        adpaterOrg = new OrgAdpater(orgList, this);
        // Clicking a department pushes it onto the breadcrumb and reloads both lists with its id
        // as the parent.
        adpaterOrg.setCallBack(new OrgAdpater.CallBack() {
            @Override
            public void callBack(BeanCompany tableOrg) {
                String name = tableOrg.getName();
                orgClick.addItem(name, tableOrg.getId());
                loadOrg(tableOrg.getId());
                loadUSer(tableOrg.getId());
            }
        });
        listOrg.setAdapter(adpaterOrg);
    }

    //*****************************************************成员适配器的创建

    // checkedUser is matched by userId and outlives department navigation, so a member checked
    // in one department stays checked after leaving it. Search results are tracked the same way.
    private final CreAdapterUSer.NCallBack checkedUserCallBack = new CreAdapterUSer.NCallBack() {
        @Override
        public void NcallBack(USer uSer) {
            //每次点击后会都应该 更新全部的选中项；
            boolean isHava = false;
            // A userId match that is no longer checked is removed, and the break ends the loop
            // right after that removal. A match that is still checked keeps the stored object. An
            // id not yet listed is added whatever its status, which is why the counts filter on
            // status 1.
            for (USer temp : checkedUser) {
                //用户已存在；
                if (temp.getUserId().equals(uSer.getUserId())) {
                    isHava = true;
                    if (uSer.getCheckStatus() != 1) {
                        checkedUser.remove(temp);
                        break;
                    }
                }
            }
            //用户 不存在的时候添加；
            if (!isHava) {
                checkedUser.add(uSer);
            }
            setChooseValue(getCheckUser());
        }
    };

    public void initUserAdapter() {
        adapterUSer = new CreAdapterUSer(uSerList, this);
        adapterUSer.setnCallBack(checkedUserCallBack);
        listUser.setAdapter(adapterUSer);
    }

    //**************************************************加载部门和成员 数据 的方法；
    private void loadOrg(String id) {
        orgList.clear();
        // Refilled in place rather than replaced, so the list first given to initOrgUser is
        // emptied too.
        orgList.addAll(BeanCompany.getParentId(id));
        handler.sendEmptyMessage(ORGDEPARMENT);
    }

    /**
     * The root "0" has no direct members. It only triggers a refresh of the emptied member list.
     */
    private void loadUSer(String id) {
        // Cleared before the root check, so the root leaves the member list empty.
        uSerList.clear();
        if (id.equals("0")) {
            handler.sendEmptyMessage(ORGUSER);
            return;
        }
        // If the query returns null, uSerList stays cleared but no ORGUSER message is sent, so
        // listUser keeps its previous adapter and height.
        allUser = USer.departmentIdQureyUser(id);
        if (allUser != null) {
            for (int i = 0; i < allUser.size(); i++) {
                // Only members whose own departmentId equals id are appended.
                if (allUser.get(i).getDepartmentId().equals(id)) {
                    uSerList.add(allUser.get(i));
                }
            }
            handler.sendEmptyMessage(ORGUSER);
        }
    }

    public void setBeanCreaterIm() {
        beanCreaterIm = getIntent().getParcelableExtra(CreaterImOrg.class.getSimpleName());
    }

    // 搜索
    private void initFrg() {
        serachFragment = findViewById(R.id.serachFrag);
        scrollMain = findViewById(R.id.scrollMain);
        searchUser = findViewById(R.id.searchUser);
        serachFragment.setSerachCallback(new SerachFragment.SerachCallback() {
            @Override
            public void serachCallBack(String value) {
                // An empty query restores the browse view. Any other text searches one field:
                // realName when the first char is Chinese or StringUtil.isENChar accepts the text,
                // email when it is an email, and otherwise jobNumber results followed by cellphone
                // results.
                if (value.length() > 0) {
                    searchUserList.clear();
                    if (StringUtil.isChinese(value.charAt(0)) || StringUtil.isENChar(value)) {
                        searchUserList = USer.getUserByFiled("realName", value);
                    } else {
                        if (StringUtil.isEmail(value)) {
                            searchUserList = USer.getUserByFiled("email", value);
                        } else {
                            //备注；jobNumber 工号，cellphone 电话；
                            final List<USer> uSerNo = USer.getUserByFiled("jobNumber", value);
                            final List<USer> uSer = USer.getUserByFiled("cellphone", value);
                            searchUserList.addAll(uSerNo);
                            searchUserList.addAll(uSer);
                        }
                    }
                    // A new adapter is built on whatever list searchUserList now refers to, since
                    // the first two branches replace the list object.
                    showSearchAdapter();
                    scrollMain.setVisibility(View.GONE);
                    searchUser.setVisibility(View.VISIBLE);
                } else {
                    scrollMain.setVisibility(View.VISIBLE);
                    searchUser.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showSearchAdapter() {
        searUseradpter = new CreAdapterUSer(searchUserList, this);
        searUseradpter.setnCallBack(checkedUserCallBack);
        searchUser.setAdapter(searUseradpter);
    }

    /**
     * 1 while tvChoose is listing the checked members, 0 otherwise; goBack and tvChoose both read
     * it.
     */
    int status = 0;

    @Override
    public void goBack(View view) {
        // In status 1, back leaves the checked-member view and shows the search bar and browse
        // view again instead of finishing.
        if (status == 1) {
            serachFragment.setVisibility(View.VISIBLE);
            searUseradpter.setStatus(0);
            status = 0;
            searchUser.setVisibility(View.GONE);
            scrollMain.setVisibility(View.VISIBLE);
        } else {
            super.goBack(view);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops pending ORGUSER and ORGDEPARMENT messages so handleMessage does not touch
            // views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCreater:
                List<USer> checkUsers = getCheckUsers();
                // An empty selection does nothing. The invite branch relies on this, since it
                // needs at least one comma to trim.
                if (checkUsers.size() < 1) {
                    return;
                }
                // 说明此处是从发起者 进入
                if (createrIm != null && createrIm.getFromType() == 1) {
                    Intent i = new Intent();
                    // Returns the checked users under "result" with result code 200, then
                    // finishes.
                    i.putParcelableArrayListExtra("result", (ArrayList<? extends Parcelable>) checkUsers);
                    setResult(200, i);
                    finish();
                } else {
                    // 说明 此处 创建群聊 ；
                    if (roomId == null) {
                        // ids becomes a JSON array of ValueKey objects with the current user
                        // first. Self plus 2 picks gives [self,a,b], with commas only between
                        // items.
                        StringBuilder ids = new StringBuilder();
                        StringBuilder builder = new StringBuilder();
                        ids.append("[");
                        // The current user's id is turned into a string to look up their local
                        // USer row for the real name.
                        USer User = USer.getUSer(MeUtils.getId() + "");
                        String jsonKeySelf = JSON.toJSON(new ValueKey(User.getRealName(), MeUtils.getId())).toString();
                        Nlog.show("----------" + jsonKeySelf);
                        ids.append(jsonKeySelf).append(",");
                        int namePos = 0;
                        for (int i = 0; i < checkUsers.size(); i++) {
                            String s = JSON.toJSON(
                                    new ValueKey(checkUsers.get(i).getRealName(), Long.valueOf(checkUsers.get(i).getUserId())))
                                    .toString();
                            ids.append(s);
                            // The group name uses the first three names. 2 users give "A,B", and
                            // 3 or more give "A,B,C...".
                            if (namePos < 3) {
                                builder.append(checkUsers.get(i).getRealName());
                                if (namePos < 2) {
                                    if (i != checkUsers.size() - 1) builder.append(",");
                                } else {
                                    builder.append("...");
                                }
                                namePos++;
                            }
                            if (i != checkUsers.size() - 1) {
                                ids.append(",");
                            }
                        }
                        ids.append("]");
                        HttpGroupUtils.createrGroupName(builder.toString(), ids.toString(), checkUsers);
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("[");
                        for (int i = 0; i < checkUsers.size(); i++) {
                            stringBuilder.append(checkUsers.get(i).getUserId());
                            stringBuilder.append(",");
                        }
                        // Every id is followed by a comma, so the last comma is cut and "]" is
                        // added. Ids 5 and 7 give "[5,7]".
                        int lastIndexOf = stringBuilder.lastIndexOf(",");
                        String s = stringBuilder.toString().substring(0, lastIndexOf) + "]";
                        HttpGroupUtils.inviteUser(roomId, s);
                    }
                }
                break;
            case R.id.tvChoose:
                // While the checked members are already showing, another tap is ignored.
                if (status == 1) {
                    return;
                }
                List<USer> checkUser = getCheckUsers();
                if (checkUser.size() < 1) {
                    return;
                }
                Nlog.show("--------------" + checkUser.size());
                status = 1;
                searchUserList.clear();
                // The list is refilled in place, so an existing adapter holding this same list
                // object only needs notifyDataSetChanged.
                searchUserList.addAll(checkUser);
                // 未搜索过时搜索列表还没有适配器
                if (searUseradpter == null) {
                    showSearchAdapter();
                }
                // setStatus(1) here is paired with setStatus(0) in goBack.
                searUseradpter.setStatus(1);
                searUseradpter.notifyDataSetChanged();
                searchUser.setVisibility(View.VISIBLE);
                serachFragment.setVisibility(View.GONE);
                scrollMain.setVisibility(View.GONE);
                break;
        }
    }
}
