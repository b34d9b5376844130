/*
 * Shows one meeting's details from a MeetAptBean passed as an Intent extra: title, type, start
 * date and time, meeting code and password, the creator's name, and the members' avatars. The
 * creator's name and the avatars are read from the local USer table. showStatus picks which action
 * views appear and how the status label reads, based on the meeting status and on whether the
 * logged-in user created the meeting. The four action views route to onClick, which only shows a
 * toast for each. When the extra is absent, only a toast is shown.
 */
package sun.recover.module.meetingdet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.chs.filepicker.filepicker.adapter.CommonAdapter;
import com.chs.filepicker.filepicker.adapter.ViewHolder;
import com.cjt2325.cameralibrary.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.db.USer;
import sun.recover.module.meetingapt.ContactBean;
import sun.recover.module.meetingapt.MeetAptBean;
import sun.recover.module.meetingapt.MeetingEnum;
import sun.recover.module.meetingapt.MeetingUtil;
import sun.recover.utils.DateUtil;
import sun.subaux.im.SystemUtil;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.sqlite.SQLiteUtils;

public class MeetingDetActivity extends BaseActivity {
    /**
     * Bound once in onCreate; initView and showStatus write to them, so binding must come first.
     */
    private TextView title, type, date, time, startPerson, personNum, meetingId, meetingPassword, itemState,startTv,overTv,cancelMeet,changeMeet;
    private MyGridView gridView;
    private LinearLayout notStartL;
    private Button rightBt;

    /**
     * Built by setGrideAdapter only when the member query returns rows; otherwise it stays null.
     */
    public CommonAdapter commonGrideAdapter = null;
    /**
     * One ContactBean per USer row found for the meeting's member ids.
     */
    private List<ContactBean> items;

    private MeetAptBean meetAptBean;


    private final int REQUEST_CODE =100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meetdet);

        setHeadleftTitle("会议详情");

        title = (TextView) getViewId(R.id.title);
        type = (TextView) getViewId(R.id.type);
        date = (TextView) getViewId(R.id.date);
        time = (TextView) getViewId(R.id.time);
        startPerson = (TextView) getViewId(R.id.startPerson);
        personNum = (TextView) getViewId(R.id.personNum);
        meetingId = (TextView) getViewId(R.id.meetingId);
        meetingPassword = (TextView) getViewId(R.id.meetingPassword);
        itemState = (TextView) getViewId(R.id.itemState);

        gridView = (MyGridView) getViewId(R.id.gridView);

        notStartL = (LinearLayout) getViewId(R.id.notStartL);

        startTv = (TextView) getViewId(R.id.startTv);
        // Each action view reports to this activity's onClick; the listeners are set before
        // initView decides which of them are visible.
        startTv.setOnClickListener(this);

        overTv = (TextView) getViewId(R.id.overTv);
        overTv.setOnClickListener(this);

        cancelMeet = (TextView) getViewId(R.id.cancelMeet);
        cancelMeet.setOnClickListener(this);

        changeMeet = (TextView) getViewId(R.id.changeMeet);
        changeMeet.setOnClickListener(this);

        // Runs last so that every view field it fills is already bound.
        initView();
    }

    public  void initView(){
        // The extra is keyed by this class's simple name, so a launching Intent must put the
        // MeetAptBean under that same key.
        meetAptBean = this.getIntent().getParcelableExtra(MeetingDetActivity.class.getSimpleName());
        if(meetAptBean != null){
            LogUtil.e("meetAptBean:"+meetAptBean.toString());

            title.setText(meetAptBean.getName());
            // The stored type is mapped through MeetingEnum.TypeEnum to its display value.
            type.setText(MeetingEnum.TypeEnum.parse(meetAptBean.getType()).getValue());
            // Date and time both come from getBegTime, one as month-day and one as 24-hour
            // hour:minute.
            date.setText(DateUtil.StringFormatDate(meetAptBean.getBegTime(),"MM-dd"));
            time.setText(DateUtil.StringFormatDate(meetAptBean.getBegTime(), "HH:mm"));
            // The bracketed count comes from the id string itself via getMembers, not from the
            // rows that the member query below returns.
            personNum.setText(getString(R.string.string_join_meeting_person)+"("+MeetingUtil.getInstance().getMembers(meetAptBean.getMembers())+")");
            meetingId.setText(meetAptBean.getMeetingCode());
            meetingPassword.setText(meetAptBean.getPassword());

            /*********设置状态********/
            showStatus(meetAptBean.getStatus());


            //发起人
            List<USer> userLit = SQLiteUtils.qureyData(USer.class,"userId",meetAptBean.getCreator());
            // Only the first matching row is used; an empty real name shows "未知" (unknown), and
            // with no row the label keeps its layout text.
            if( userLit != null && userLit.size()>0){
                startPerson.setText(TextUtils.isEmpty(userLit.get(0).getRealName())?"未知":userLit.get(0).getRealName());
            }

            /*********查询会议人员********/
            String ids = SQLiteUtils.getInCond(meetAptBean.getMembers());
            LogUtil.e("查询IDS:"+ids);
            // ids is the IN condition that SQLiteUtils.getInCond built from the member string.
            List<USer> userlist = SQLiteUtils.qureyDataTableIds(USer.class,"userId",ids);
            // When no member rows come back, no adapter is set and the grid stays empty.
            if(userlist != null && userlist.size()>0){
                items = new ArrayList<>();
                for (USer user : userlist){
                    // Each USer is copied field by field into a ContactBean, the type the grid
                    // adapter renders.
                    ContactBean contactBean = new ContactBean();
                    contactBean.setUserId(user.getUserId());
                    contactBean.setJobNumber(user.getJobNumber());
                    contactBean.setRealName(user.getRealName());
                    contactBean.setCompanyId(user.getCompanyId());
                    contactBean.setDepartmentId(user.getDepartmentId());
                    contactBean.setCellphone(user.getCellphone());
                    contactBean.setEmployeeId(user.getEmployeeId());
                    contactBean.setAvatar(user.getAvatar());
                    contactBean.setEmail(user.getEmail());
                    items.add(contactBean);
                }
                setGrideAdapter (gridView,items);
            }

        }else{
            // Without the extra, every label keeps its layout text and this toast is the only sign
            // of the missing data.
            ToastUtil.getInstance()._short(this,"未获取到相关数据");
        }

    }

    public void showStatus(String status){
        // getCreator must hold a decimal number, or Long.parseLong throws. The creator sees
        // notStartL for a ready meeting and overTv for a finished one; other users see only
        // startTv, and only while the meeting is running.
        if(MeUtils.getId() == Long.parseLong(meetAptBean.getCreator())){
            // Any status other than READY or HAPPENED falls to default and is shown as finished.
            switch (MeetingEnum.StatusEnum.parse(status)){
                case READY:
                    notStartL.setVisibility(View.VISIBLE);
                    startTv.setVisibility(View.GONE);
                    overTv.setVisibility(View.GONE);
                    // The READY branches set no text colour, so the label keeps the colour from
                    // the layout.
                    itemState.setText("未开始");
                    break;
                case HAPPENED:
                    notStartL.setVisibility(View.GONE);
                    startTv.setVisibility(View.GONE);
                    overTv.setVisibility(View.GONE);
                    itemState.setText(getString(R.string.string_running));
                    itemState.setTextColor(getResources().getColor(R.color.blue5));
                    break;
                default:
                    notStartL.setVisibility(View.GONE);
                    startTv.setVisibility(View.GONE);
                    overTv.setVisibility(View.VISIBLE);
                    itemState.setText(getString(R.string.string_already_finish));
                    itemState.setTextColor(getResources().getColor(R.color.cFE5454));
                    break;
            }
        }else{
            switch (MeetingEnum.StatusEnum.parse(status)){
                case READY:
                    notStartL.setVisibility(View.GONE);
                    startTv.setVisibility(View.GONE);
                    overTv.setVisibility(View.GONE);
                    itemState.setText("未开始");
                    break;
                case HAPPENED:
                    notStartL.setVisibility(View.GONE);
                    startTv.setVisibility(View.VISIBLE);
                    overTv.setVisibility(View.GONE);
                    itemState.setText(getString(R.string.string_running));
                    itemState.setTextColor(getResources().getColor(R.color.blue5));
                    break;
                default:
                    notStartL.setVisibility(View.GONE);
                    startTv.setVisibility(View.GONE);
                    overTv.setVisibility(View.GONE);
                    itemState.setText(getString(R.string.string_already_finish));
                    itemState.setTextColor(getResources().getColor(R.color.cFE5454));
                    break;
            }
        }
    }

    /**
     * 设置成员显示
     */
    public void setGrideAdapter(GridView gridview, List<ContactBean> items) {
        commonGrideAdapter = new CommonAdapter<ContactBean>(this, items, R.layout.item_meetapt_gride, false) {
            @Override
            public void convert(ViewHolder holder, ContactBean item) {
                // Loads the avatar URL, with icon_wdxz as the fallback image.
                holder.setImageByUrl(R.id.icon, item.getAvatar(), R.mipmap.icon_wdxz);
                View ll = holder.getConvertView();
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an avatar only calls SystemUtil.isFastClick.
                        SystemUtil.isFastClick();
                    }
                });

            }
        };
        gridView.setAdapter(commonGrideAdapter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the switch covers only the four meeting
        // actions.
        super.onClick(v);
        switch (v.getId()){
            case R.id.startTv:
                // Each action only shows a toast naming it (enter meeting, start again, cancel,
                // change); none of them changes the meeting or leaves the screen.
                ToastUtil.getInstance()._short(this,"进入会议");
                break;

            case R.id.overTv:
                ToastUtil.getInstance()._short(this,"再次发起会议");
                break;
            case R.id.cancelMeet:
                ToastUtil.getInstance()._short(this,"取消会议");
                break;
            case R.id.changeMeet:
                ToastUtil.getInstance()._short(this,"更改会议");
                break;

                default:
                    break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only delegates to the base class; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
