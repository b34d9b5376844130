/*
 * Lists the members already in a meeting, built from the SDK client list in
 * AliViewBase.amsdkMeetingClients, with a mute control per row and one for everyone. onCreateView
 * reads the BeanCall from the fragment arguments. onViewCreated wires the buttons by call type and
 * then calls getMeetingPList. That method rebuilds joinList from clients that have a local USer
 * record and shows either the list through setAdapter or a failure view. Mute actions call the
 * SDK, update the matching MeetingUser flags in joinList and refresh the same adapter.
 */
package sun.recover.module.meetingplist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.obravex.meeting.api.AMSDKActionCallBack;
import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;
import com.chs.filepicker.filepicker.adapter.BaseViewHolder;
import com.cjt2325.cameralibrary.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import sun.recover.ali.conference.MeetingUser;
import sun.recover.ali.conference.help.AliMeetingHelper;
import sun.recover.ali.conference.help.AliViewBase;
import sun.recover.callvideo.BeanCall;
import sun.recover.im.R;
import sun.recover.im.db.USer;
import sun.recover.im.fragment.BaseFragment;
import sun.recover.module.meetingapt.MeetingEnum;
import sun.recover.module.memberselect.MemberSelectActivity;
import sun.recover.utils.SPFUtil;
import sun.subaux.im.SystemUtil;
import sun.subaux.im.usermanager.MeUtils;

public class JoinMeetingFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private View layoutView;
    //已参会人数据
    public BaseRecycleAdapter commonAdapter = null;
    private Button allBt, addBt;
    /**
     * Request code handed to MemberSelectActivity when the add button opens member selection.
     */
    final int REQUEST_CODE = 100;
    /**
     * State of the mute-all button: true shows the mute-all label, and each click flips it before
     * calling allAudio with its negation.
     */
    private boolean isAudio = true;
    private BeanCall beanCall;

    /**
     * Rows shown by the adapter; the adapter holds this exact list instance.
     */
    private List<MeetingUser> joinList = new ArrayList<>();

    public static JoinMeetingFragment newInstance() {
        JoinMeetingFragment fragment = new JoinMeetingFragment();
        return fragment;
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_list, container, false);
        Bundle bundle = getArguments();
        // The arguments must hold a BeanCall under this class's simple name, as
        // MeetingPlistActivity puts it; with no arguments at all, calling getParcelable here
        // throws a NullPointerException.
        beanCall = (BeanCall) bundle.getParcelable(JoinMeetingFragment.class.getSimpleName());
        recyclerView = layoutView.findViewById(R.id.recyclerView);
        commonAdapter = null; // a new view gets its own adapter from setAdapter
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        allBt = layoutView.findViewById(R.id.allBt);
        addBt = layoutView.findViewById(R.id.addBt);
        return layoutView;
    }

    /**
     * Uses layoutView, so this only works after onCreateView has inflated it.
     */
    public void showFailurView(String tips) {
        showFailurView(layoutView, tips, getResources().getColor(R.color.c666));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only call types 5 and 6 get the mute-all button; every other type hides it.
        if (beanCall.getCallType() == 5 || beanCall.getCallType() == 6) {
            allBt.setVisibility(View.VISIBLE);
            allBt.setText(getString(R.string.string_all_mute));
            allBt.setBackgroundResource(R.drawable.round_null_line);
            allBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAudio) {
                        isAudio = false;
                        allBt.setText(getString(R.string.string_all_not_mute));
                    } else {
                        isAudio = true;
                        allBt.setText(getString(R.string.string_all_mute));
                    }
                    // First click: isAudio goes from true to false, the label switches to the
                    // not-mute text, and allAudio(true) runs, marking every row's audio off; the
                    // next click reverses this with allAudio(false).
                    allAudio(!isAudio);
                }
            });
        } else {
            allBt.setVisibility(View.GONE);
        }
        addBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Types 5 and 7 open member selection in video mode, 6 and 8 in audio mode, each
                // passing the stored meeting users; any other type does nothing.
                switch (beanCall.getCallType()) {
                    case 5:
                    case 7:
                        MemberSelectActivity.startSelfActivity(getActivity(), MeetingEnum.TypeEnum.MEETING_VIDEO.getKey(), beanCall, SPFUtil.getInstance().getMeetingUsers(), REQUEST_CODE);
                        return;
                    case 6:
                    case 8:
                        MemberSelectActivity.startSelfActivity(getActivity(), MeetingEnum.TypeEnum.MEETING_AUDIO.getKey(), beanCall, SPFUtil.getInstance().getMeetingUsers(), REQUEST_CODE);
                        break;
                }
            }
        });
        getMeetingPList();
    }

    /**
     * The argument goes unchanged to AliMeetingHelper.allMute for all clients, while each joinList
     * row gets its negation, so allAudio(true) leaves every row showing audio off.
     */
    public void allAudio(boolean isAudio) {
        AliMeetingHelper.allMute(isAudio,AliViewBase.amsdkMeetingClients);
        for (MeetingUser meetingUser : joinList) {
            meetingUser.setAudio(!isAudio);
        }
        setAdapter();

    }

    /**
     * isAudio is the row's new audio state, the opposite of its current one, and muteAudio gets
     * its negation, so a row with audio on leads to muteAudio(true); only the first client with a
     * matching user id is changed, and if none matches nothing happens.
     */
    public void itemAudio(MeetingUser data) {
        boolean isAudio = !data.isAudio();

        for (AMSDKMeetingClient item : AliViewBase.amsdkMeetingClients) {
            if (item.getUserId().equals(data.getUserId())){
                item.muteAudio(!isAudio,new AMSDKActionCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e("静音成功");
                    }

                    @Override
                    public void onFailed(@org.jetbrains.annotations.Nullable String s) {
                        LogUtil.e("静音失败");
                    }
                });
                // The row flag and the list refresh change at once, before the SDK answers; the
                // callbacks only log.
                data.setAudio(isAudio);
                setAdapter();
                break;
            }
        }

    }

    public void setAdapter() {
        // The adapter is built once per view and wraps joinList itself. Later calls only notify,
        // so joinList must be changed in place, never replaced.
        if (commonAdapter == null) {
            commonAdapter = new BaseRecycleAdapter<MeetingUser>(R.layout.item_meetplist, joinList) {
                @Override
                public void onCoverViewHolder(BaseViewHolder viewHolder, MeetingUser data) {
                    viewHolder.setImageByUrlRound(R.id.icon, data.getUserAvatarUrl(), 5);
                    viewHolder.setText(R.id.name, data.getUserName());
                    // The host label appears only on the row whose user id equals the current
                    // user's id turned into a string.
                    if (data.getUserId().equals(MeUtils.getId() + "")) {
                        viewHolder.getView(R.id.department).setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.department, "主持人");
                    } else {
                        viewHolder.getView(R.id.department).setVisibility(View.GONE);
                    }
                    if (data.isAudio()) {
                        viewHolder.setImageResource(R.id.checkbox, R.mipmap.icon_jjdk);
                    } else {
                        viewHolder.setImageResource(R.id.checkbox, R.mipmap.icon_jy2);
                    }
                    // The listener is set again on every bind, so a recycled row always toggles
                    // the member it currently shows.
                    viewHolder.getView(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemAudio(data);
                        }
                    });

                }
            };
            recyclerView.setAdapter(commonAdapter);
            commonAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // The title toast appears only when SystemUtil.isFastClick returns true.
                    if (SystemUtil.isFastClick()) {
                        String title = joinList.get(position).getUserName();
                        ToastUtil.getInstance()._short(getContext(), "title:" + title);

                    }
                }
            });
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }

    public void getMeetingPList() {
        // Clients with no local USer record are skipped. joinList is built again on each call.
        joinList.clear();
        for (AMSDKMeetingClient item : AliViewBase.amsdkMeetingClients) {
            USer uSer = USer.getUSer(item.getUserId());
            if (uSer!=null){
                MeetingUser meetingUser = new MeetingUser();
                meetingUser.setUserId(uSer.getUserId());
                meetingUser.setUserAvatarUrl(uSer.getAvatar());
                meetingUser.setUserName(uSer.getRealName());
                // Each row's audio flag is taken from the client's isAudioOn at the time of this
                // call.
                meetingUser.setAudio(item.isAudioOn());
                joinList.add(meetingUser);
            }
        }

        // When no client has a USer record, the failure view is shown and setAdapter is not
        // called.
        if (joinList != null && joinList.size() > 0) {
            setAdapter();
        } else {
            showFailurView("未获取到已参会人数据");

        }

    }

}
