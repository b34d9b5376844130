/*
 * Shows the meeting's expected members who are not among the connected clients, and lets the user
 * ring them again or add more. onCreateView reads the BeanCall and meeting id from the arguments
 * and binds the views. onViewCreated then wires the buttons by call type and runs getMeetingPList.
 * That method compares AliViewBase.amsdkMeetingClients with the users stored through SPFUtil,
 * filling offlineUsers for invites and outList for the rows. setAdapter, callAllOutMeeting and
 * callItem all read these shared lists, so they reflect the latest getMeetingPList run.
 */
package sun.recover.module.meetingplist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.tool.ui.ToastUtil;

import cn.jalderen.customsystem.ImNotifyType;

import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;
import com.chs.filepicker.filepicker.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import sun.recover.ali.conference.HttpMeetingUtils;
import sun.recover.ali.conference.MeetingUser;
import sun.recover.ali.conference.help.AliViewBase;
import sun.recover.callvideo.BeanCall;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.db.USer;
import sun.recover.im.fragment.BaseFragment;
import sun.recover.module.meetingapt.MeetingEnum;
import sun.recover.module.memberselect.MemberSelectActivity;
import sun.recover.utils.SPFUtil;
import sun.subaux.im.SystemUtil;
import sun.subaux.im.usermanager.MeUtils;

public class NotJoinMeetingFragment extends BaseFragment {
    private View layoutView;
    private Button allBt,addBt;
    private RecyclerView recyclerView;
    /**
     * Null means the current view has no adapter yet, which makes setAdapter build one instead of
     * only refreshing it.
     */
    public BaseRecycleAdapter commonAdapter = null;
    /**
     * Its call type decides which buttons act, and its meeting code and password go into every
     * invite sent from here.
     */
    private BeanCall beanCall;
    private String meetingUuid;

    /**
     * Request code handed to MemberSelectActivity when the add button opens it.
     */
    final int REQUEST_CODE = 100;

    /**
     * Returns a fragment with no arguments; the caller must set a Bundle with the BeanCall and
     * MEETING_UUID before it is shown, because onCreateView reads both from getArguments.
     */
    public static NotJoinMeetingFragment newInstance() {
        NotJoinMeetingFragment fragment = new NotJoinMeetingFragment();
        return fragment;
    }
    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_list, container, false);
        Bundle bundle = getArguments();
        // The key is this class's simple name, so the sender must store the BeanCall under that
        // same key.
        beanCall = bundle.getParcelable(NotJoinMeetingFragment.class.getSimpleName());
        meetingUuid = bundle.getString("MEETING_UUID");
        recyclerView = layoutView.findViewById(R.id.recyclerView);
        commonAdapter = null; // a new view gets its own adapter from setAdapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allBt = layoutView.findViewById(R.id.allBt);
        addBt = layoutView.findViewById(R.id.addBt);
        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only call types 5 and 6 show the call-all button; types 7 and 8 still reach the add
        // button below but keep call-all hidden.
        if(beanCall.getCallType()== 5||beanCall.getCallType()== 6)
        {
            allBt.setVisibility(View.VISIBLE);
            allBt.setText(getString(R.string.string_call_all));
            allBt.setTextColor(getResources().getColor(R.color.blank4));
            allBt.setBackgroundResource(R.drawable.round_white);
            allBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // offlineUsers is read when the button is clicked, so the invite uses the list
                    // from the most recent getMeetingPList run, not the list as it was when the
                    // listener was set.
                    callAllOutMeeting(offlineUsers,"呼叫全员消息已经发送");
                }
            });
        }else
        {
            allBt.setVisibility(View.GONE);
        }
        addBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 5 and 7 open the picker in video mode, and 6 and 8 in audio mode; any
                // other type makes the button do nothing.
                switch (beanCall.getCallType())
                {
                    case 7:
                    case 5:
                        MemberSelectActivity.startSelfActivity(getActivity(),
                                MeetingEnum.TypeEnum.MEETING_VIDEO.getKey(),beanCall,
                                SPFUtil.getInstance().getMeetingUsers(),
                                REQUEST_CODE);
                        break;
                    case 6:
                    case 8:
                        MemberSelectActivity.startSelfActivity(getActivity(),
                                MeetingEnum.TypeEnum.MEETING_AUDIO.getKey(),beanCall,
                                SPFUtil.getInstance().getMeetingUsers(),
                                REQUEST_CODE);
                        break;
                }
            }
        });
        // Runs after both listeners are set, so the rows and buttons are ready to act as soon as
        // the lists are filled.
        getMeetingPList();
    }

    /**
     * offlineUsers and outList are filled together in getMeetingPList, so they hold the same users
     * in the same order. offlineUsers keeps the USer records the invite call needs, and outList
     * keeps the MeetingUser rows the adapter shows.
     */
    private List<USer> offlineUsers= new ArrayList<>();
    /**
     * Everyone currently connected, rebuilt on each getMeetingPList call; it is only used there to
     * decide who is missing.
     */
    private List<MeetingUser> joinList = new ArrayList<>();
    private List<MeetingUser> outList= new ArrayList<>();
    public void showFailurView(String tips)
    {
        // Uses the inflated root view, so it can only work after onCreateView has run.
        showFailurView(layoutView,tips,getResources().getColor(R.color.c666));
    }
    public void setAdapter() {
        if (commonAdapter == null) {
            // The adapter keeps the outList reference, so later changes to the same view only
            // need notifyDataSetChanged, not a new adapter.
            commonAdapter = new BaseRecycleAdapter<MeetingUser>(R.layout.item_meetplist, outList) {
                @Override
                public void onCoverViewHolder(BaseViewHolder viewHolder, MeetingUser data) {
                    viewHolder.setImageByUrlRound(androidx.media.R.id.icon, data.getUserAvatarUrl(),5);
                    viewHolder.setText(R.id.name, data.getUserName());
                    // The current user's row, matched by id as a string, gets the 主持人 (host)
                    // label. Every other row hides that label explicitly, because recycled holders
                    // would otherwise keep the visibility from their last row.
                    if (data.getUserId().equals(""+MeUtils.getId())) {
                        viewHolder.getView(R.id.department).setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.department, "主持人");
                    } else {
                        viewHolder.getView(R.id.department).setVisibility(View.GONE);
                    }
                    // Each row's icon invites just that user through callItem.
                    viewHolder.setImageResource(R.id.checkbox,R.mipmap.icon_hjqy);
                    viewHolder.getView(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callItem(data);
                        }
                    });
                }
            };
            recyclerView.setAdapter(commonAdapter);
            commonAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Shows the tapped name only when SystemUtil.isFastClick returns true.
                    if (SystemUtil.isFastClick()){
                        String title = outList.get(position).getUserName();
                        ToastUtil.getInstance()._short(getContext(),"title:"+title);
                    }
                }
            });
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The lists are built again on each call. Example: 4 stored users, 1 joined client, gives 3
     * rows. A client with no local USer record is still added to joinList by its id, so that id
     * counts as joined.
     */
    public void getMeetingPList() {
        joinList.clear();
        offlineUsers.clear();
        outList.clear();
        for (AMSDKMeetingClient item:AliViewBase.amsdkMeetingClients)
        {
            // Looks up the local record of each connected client so the joined entry gets a name
            // and avatar.
            USer uSer = USer.getUSer(item.getUserId());
            if(uSer!=null) {
                MeetingUser meetingUser = new MeetingUser();
                meetingUser .setUserId(uSer.getUserId());
                meetingUser .setUserAvatarUrl(uSer.getAvatar());
                meetingUser .setUserName(uSer.getRealName());
                joinList.add(meetingUser);
            } else if (item.getUserId() != null) {
                MeetingUser meetingUser = new MeetingUser();
                meetingUser .setUserId(item.getUserId());
                joinList.add(meetingUser);
            }
        }
        boolean judge = false;
        List<USer> users = SPFUtil.getInstance().getMeetingUsers();
        for (USer uSer:users)
        {
            // judge is reset for each stored user, so one match does not carry over to the next
            // user.
            judge = false;
            for (MeetingUser item:joinList)
            {
                if(item.getUserId().equals(uSer.getUserId()))
                {
                    judge = true;
                    break;
                }
            }
            // Example: stored users A, B and C with only A joined gives offlineUsers [B, C] and
            // outList rows for B and C, in that order.
            if(judge==false)
            {
                offlineUsers.add(uSer);
                MeetingUser item = new MeetingUser();
                item.setUserId(uSer.getUserId());
                item.setUserAvatarUrl(uSer.getAvatar());
                item.setUserName(uSer.getRealName());
                outList.add(item);
            }
        }
        // When no one is missing, showFailurView is called with 所有人已进入会议 (everyone has joined)
        // instead of building or refreshing the adapter.
        if(outList!=null&&outList.size()>0)
        {
            setAdapter();
        }else {
            showFailurView("所有人已进入会议");
        }
    }
    public void callAllOutMeeting(List<USer> list,String tips)
    {
        // Nothing is sent when the list is empty or the BeanCall has no meeting code; in both
        // cases the user gets a toast saying all members are already in the meeting.
        if(list.size()>0&&!TextUtils.isEmpty(beanCall.getMeetingCode()))
        {
            // The call type and password come from the BeanCall. The notify type is
            // INVITE_MULTI_MEETING even when callItem passes a single user.
            HttpMeetingUtils.inviteJoinMeeting(list,beanCall.getMeetingCode(),
                    beanCall.getMeetingpass(), beanCall.getCallType(), ImNotifyType.IM_NOTIFY_TYPE.INVITE_MULTI_MEETING.getNumber());
            ToastUtil.getInstance()._short(SunApp.sunApp,tips);
        }else
        {
            ToastUtil.getInstance()._short(SunApp.sunApp,"所有成员已进入会议中");
        }
    }
    /**
     * Finds the offline USer whose id matches the row and invites only that user. If the user is
     * no longer in offlineUsers, nothing is sent and no toast shows.
     */
    public void callItem(MeetingUser data)
    {
        for (USer item:offlineUsers)
        {
            if(item.getUserId().equals(data.getUserId()))
            {
                List<USer> callList = new ArrayList<>();
                callList.add(item);
                callAllOutMeeting(callList,"呼叫"+data.getUserName()+"入会消息已经发送");
                return;
            }
        }
    }
}
