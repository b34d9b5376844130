/*
 * Shows meetings from today through seven days ahead, split into an upcoming section and a
 * finished section, with one button that opens a popup through PopViewUtil and one that offers
 * booking an audio or a video meeting. On create it requests the list from HttpMeeting; on success
 * it parses the data inside runUiThread, shows or hides the empty view and calls initAdapter.
 * initAdapter turns each bean into a MeetData with a computed status and sorts it into
 * needJoinList or overList by end time, then showAdapter sets month and status flags, puts a
 * header before each non-empty section and builds a new adapter over items. A bean returned under
 * request code 100 with result code 200 is put at the top of the upcoming section and the list is
 * rebuilt.
 */
package sun.recover.module.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.module.meetingapt.HttpMeeting;
import sun.recover.module.meetingapt.MeetApt;
import sun.recover.module.meetingapt.MeetAptBean;
import sun.recover.module.meetingapt.MeetingEnum;
import sun.recover.module.meetingdet.MeetingDetActivity;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.DateUtil;
import sun.recover.utils.PopViewUtil;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.im.SystemUtil;

public class MeetingActivity extends BaseActivity {

    private MeetListAdapter listAdapter;
    private ImageView rightImg;
    private RecyclerView recyclerView;
    /**
     * items is what the adapter shows; needJoinList holds meetings whose end time is still ahead
     * and overList the rest. All three are replaced, not cleared, on each rebuild.
     */
    private List<MeetData> items = new ArrayList<>();
    private List<MeetData> needJoinList = new ArrayList<>();
    private List<MeetData> overList = new ArrayList<>();
    private RelativeLayout rootView;
    private RelativeLayout null_l;
    private static final String TAG = "MeetingActivity";

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        setHeadleftTitle(getString(R.string.string_meeting));
        rootView = findViewById(R.id.root_view);
        rightImg = findViewById(R.id.rightImg);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.icon_tjcy2);

        recyclerView = findViewById(R.id.recycler_view);
        null_l = findViewById(R.id.null_l);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        findViewById(R.id.immediately_meet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopViewUtil.me().showVideoPop(MeetingActivity.this, rootView, 100);
            }
        });

        findViewById(R.id.oppointment_meet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each booking choice opens MeetApt with its meeting type key and request code
                // 100, the code onActivityResult checks, then closes the popup.
                View menuView = LayoutInflater.from(MeetingActivity.this).inflate(R.layout.bottom_aptmeeting, null);
                menuView.findViewById(R.id.tvVoice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActJumpUtils.nextActResult(MeetingActivity.this, MeetApt.class, MeetingEnum.TypeEnum.MEETING_AUDIO.getKey(), 100);
                        PopViewUtil.me().dismissPop();
                    }
                });
                menuView.findViewById(R.id.tvVideo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActJumpUtils.nextActResult(MeetingActivity.this, MeetApt.class, MeetingEnum.TypeEnum.MEETING_VIDEO.getKey(), 100);
                        PopViewUtil.me().dismissPop();
                    }
                });
                PopViewUtil.me().showPopView(MeetingActivity.this, rootView, menuView, R.id.cancel);
            }
        });

        // The query runs from midnight today to 23:59:59 seven days later, e.g. on day D it covers
        // D 00:00:00 through D+7 23:59:59.
        String currentTime = DateUtil.getCurrentTime("yyyy-MM-dd");
        String newDate = DateUtil.plusDay(7, DateUtil.getCurrentTime("yyyy-MM-dd"));
        HttpMeeting.getAptList(currentTime + " 00:00:00", newDate + " 23:59:59", new HttpMeeting.OnMeetingListener() {
            @Override
            public void onSuccess(final BeanHttpObject http) {
                final MeetingActivity cx = MeetingActivity.this;
                cx.runUiThread(new Runnable() {
                    public void run() {
                        // The data payload is turned back into text and parsed as a JSON array of
                        // MeetAptBean.
                        List<MeetAptBean> meetAptBeans = JSON.parseArray(http.getData().toString(), MeetAptBean.class);
                        // A missing or empty list shows the empty view and leaves any earlier
                        // adapter in place.
                        if (meetAptBeans == null || meetAptBeans.size() == 0) {
                            null_l.setVisibility(View.VISIBLE);
                            return;
                        }
                        null_l.setVisibility(View.GONE);
                        initAdapter(meetAptBeans);
                    }
                });
            }

            @Override
            public void onFailur(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * The context must be an Activity, because it is cast to start this screen for a result.
     */
    public static void start(Context context, int requestCode) {
        Intent starter = new Intent(context, MeetingActivity.class);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    /**
     * Rebuilds both section lists from the fetched beans, so a meeting added earlier through
     * onActivityResult is dropped by a later call.
     */
    public void initAdapter(List<MeetAptBean> meetAptBeans) {
        items = new ArrayList<>();
        needJoinList = new ArrayList<>();
        overList = new ArrayList<>();
        //是否参与
        for (MeetAptBean apt : meetAptBeans) {
            MeetData item = getMeetingData(apt);
            // A meeting stays in the upcoming section while its end time is after now, so one that
            // has started but not ended is listed there.
            if (DateUtil.isBigCurrentTime(item.getEndTime())) {
                needJoinList.add(item);
            } else {
                overList.add(item);
            }
        }

        showAdapter();
    }

    /**
     * 转换参会对象
     *
     * @param apt
     * @return
     */
    public MeetData getMeetingData(MeetAptBean apt) {
        MeetData item = new MeetData();
        item.setId(apt.getId());
        item.setAppId(apt.getAppId());
        item.setAppName(apt.getAppName());
        item.setBegTime(apt.getBegTime());
        item.setComment(apt.getComment());
        item.setCreator(apt.getCreator());
        item.setDevices(apt.getDevices());
        item.setEndTime(apt.getEndTime());
        item.setMeetingCode(apt.getMeetingCode());
        item.setMembers(apt.getMembers());
        item.setName(apt.getName());
        item.setPassword(apt.getPassword());
        item.setRemind(apt.getRemind());
        item.setRepeat(apt.getRepeat());
        //设置会议状态
        boolean isStartBigCur = DateUtil.isBigCurrentTime(apt.getBegTime());
        boolean isEndBigCur = DateUtil.isBigCurrentTime(apt.getEndTime());
        if (isStartBigCur) {
            item.setStatus(MeetingEnum.StatusEnum.READY.getKey());
        } else {
            if (isEndBigCur) {
                item.setStatus(MeetingEnum.StatusEnum.HAPPENED.getKey());
            } else {
                item.setStatus(MeetingEnum.StatusEnum.OVER.getKey());
            }
        }
        item.setType(apt.getType());
        // 1 is MeetListAdapter.TYPE_CONTENT, so every converted meeting becomes a content row.
        item.setViewType(1);
        return item;
    }

    /**
     * 展示处理后的列表
     */
    public void showAdapter() {
        // Both sections are walked in their stored order, so grouping month labels by day depends
        // on the order of the fetched list.
        items = new ArrayList<>();
        /*****************************判断是否需要展示月份***************************************/
        //未开始
        for (int i = 0; i < needJoinList.size(); i++) {
            needJoinList.get(i).setShowStatus(true);
            // A month label goes on the first row and on each row whose start day differs from the
            // previous row's; e.g. starts on days 3, 3, 4 flag rows 0 and 2.
            if (i == 0) {
                needJoinList.get(i).setShowMonthIcon(true);
            } else {
                Date beforDate = DateUtil.getDate(needJoinList.get(i - 1).getBegTime());
                Date nowDate = DateUtil.getDate(needJoinList.get(i).getBegTime());
                if (DateUtil.isSameDay(beforDate, nowDate)) {
                    needJoinList.get(i).setShowMonthIcon(false);
                } else {
                    needJoinList.get(i).setShowMonthIcon(true);
                }
            }

        }

        //已结束
        for (int i = 0; i < overList.size(); i++) {
            // Finished rows hide the status label, and their status is forced to OVER whatever
            // getMeetingData computed.
            overList.get(i).setShowStatus(false);
            //已结束全在这个里面
            overList.get(i).setStatus(MeetingEnum.StatusEnum.OVER.getKey());

            // Same month label rule as the upcoming section.
            if (i == 0) {
                overList.get(i).setShowMonthIcon(true);
            } else {
                Date beforDate = DateUtil.getDate(overList.get(i - 1).getBegTime());
                Date nowDate = DateUtil.getDate(overList.get(i).getBegTime());
                if (DateUtil.isSameDay(beforDate, nowDate)) {
                    overList.get(i).setShowMonthIcon(false);
                } else {
                    overList.get(i).setShowMonthIcon(true);
                }
            }
        }
        /*****************************判断是否需要展示月份****************************************/

        if (needJoinList.size() > 0) {
            //是否需要参与
            MeetData item = new MeetData();
            item.setName(getString(R.string.string_waite_join));//需要参加的会议
            // 0 is MeetListAdapter.TYPE_TEXT, making this a header row whose name is its only
            // content.
            item.setViewType(0);
            items.add(item);
            items.addAll(needJoinList);
        }
        // The finished section always follows the upcoming one; e.g. with 2 upcoming meetings,
        // rows 0 to 2 are that section, row 3 is the finished header and the first finished
        // meeting is row 4.
        if (overList.size() > 0) {
            //已结束
            MeetData item = new MeetData();
            item.setName(getString(R.string.string_already_finish));//已经结束
            item.setViewType(0);
            items.add(item);
            items.addAll(overList);
        }

        // A new adapter is built on each call; the click handler reads the same items list the
        // adapter holds, so positions line up.
        listAdapter = new MeetListAdapter(this, items);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Clicks are passed through only when isFastClick allows. The clicked meeting row
                // is passed to the detail screen; a section header opens nothing.
                if (SystemUtil.isFastClick() && items.get(position).getViewType() == MeetListAdapter.TYPE_CONTENT) {
                    ActJumpUtils.nextActResult(MeetingActivity.this, MeetingDetActivity.class, items.get(position), REQUEST_CODE_DETAIL);
                }
            }
        });
    }

    /**
     * REQUEST_CODE matches the 100 used when opening the booking screen; REQUEST_CODE_DETAIL is
     * the code used when opening meeting details.
     */
    private final int REQUEST_CODE = 100;
    private final int REQUEST_CODE_DETAIL = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code 200 is handled; the bean comes from the result
        // extra and nothing changes when it is absent.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE_DETAIL) {
            MeetAptBean meetAptBean = data.getParcelableExtra("result");
            if (meetAptBean != null) {
                if (needJoinList == null) {
                    needJoinList = new ArrayList<>();
                }
                if (overList == null) {
                    overList = new ArrayList<>();
                }
                // The new meeting goes first in the upcoming list whatever its times, with status
                // from getMeetingData, then showAdapter recomputes flags and rebuilds the list.
                needJoinList.add(0, getMeetingData(meetAptBean));
                null_l.setVisibility(View.GONE);
                showAdapter();
            }
        }
    }
}
