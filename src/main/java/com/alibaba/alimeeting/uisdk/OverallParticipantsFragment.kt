/*
 * Shows the meeting's participant list as a back-stack fragment with mute-all and invite controls.
 * The session view model comes from the host activity, so this screen shares its participant and
 * mute state with the rest of the meeting UI. Views are bound in onCreateView, the list is set up
 * in onViewCreated, and listeners and observers are attached in onActivityCreated, so each step
 * relies on the one before it. The global mute intent sets the mute-all label and who may see it.
 * Invite taps are throttled and pass the joined user ids to a registered controller.
 */
package com.alibaba.alimeeting.uisdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.alimeeting.uisdk.common.BaseFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 参会者列表窗口类
 */
class OverallParticipantsFragment : BaseFragment() {

    lateinit var rcvParticipantList: RecyclerView
    lateinit var tvClose: TextView
    lateinit var tvMuteAll: TextView
    lateinit var viewModel: MeetingSessionViewModel
    /**
     * Time of the last accepted invite tap in milliseconds; starting at 0 lets the first tap
     * always pass the 500 ms check.
     */
    private var lastInviteActionTimeStamp = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to requireActivity(), so any other component that asks this activity for the same
        // class gets this same instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflaterView =
            inflater.inflate(R.layout.fragment_meeting_overall_participants, container, false).apply {
                tvClose = findViewById(R.id.tvClose)
                tvMuteAll = findViewById(R.id.tvMuteAll)
                // These lateinit fields are set only here; reading them before onCreateView throws
                // UninitializedPropertyAccessException.
                rcvParticipantList = findViewById(R.id.rcv)
            }
        return inflaterView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rcvParticipantList.layoutManager = LinearLayoutManager(requireActivity())
        rcvParticipantList.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireActivity())
                .colorResId(R.color.meeting_light_tb_color_grey_85)
                .sizeResId(R.dimen.meeting_light_tb_divider_height)
                .build()
        )
        // The two permission flags are passed as Boolean values read once at this point, not as
        // live references to the config.
        rcvParticipantList.adapter = OverallParticipantsAdapter(
            requireActivity(),
            viewModel,
            viewModel.joinMeetingConfig.onlyMasterCanMuteAudio,
            viewModel.joinMeetingConfig.onlyMasterCanHangUp
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment is the lifecycle owner, so the label and visibility refresh on each new
        // intent while the fragment is active.
        viewModel.globalMuteAudioActionIntent().observe(this, Observer {
            checkMuteAllActionText(it)
        })
        tvClose.setOnClickListener { close() }
        // With no controller, the invite button and its divider are hidden; INVISIBLE keeps their
        // layout space.
        if (AliMeetingUIManager.uiController == null) {
            requireView().findViewById<RelativeLayout>(R.id.btnInvite).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.dividerBottom).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.btnInvite).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.dividerBottom).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.btnInvite)
                .setOnClickListener {
                    var nowMills = System.currentTimeMillis()
                    // Debounce example: a tap at 1000 ms is accepted, one at 1300 ms is dropped (a
                    // 300 ms gap), and one at 1500 ms is accepted (a 500 ms gap, which passes the
                    // >= check).
                    if (nowMills - lastInviteActionTimeStamp >= 500) {
                        lastInviteActionTimeStamp = nowMills
                        popInviteOptions(it)
                    }
                }
        }
    }

    /**
     * Only MUTE shows the mute-all label; any other value, including null, shows the cancel label.
     */
    private fun checkMuteAllActionText(intent: GlobalMuteAudioIntent?) {
        tvMuteAll.setText(
            if (intent == GlobalMuteAudioIntent.MUTE) R.string.meeting_mute_all
            else R.string.meeting_cancel_mute_all
        )

        if (viewModel.joinMeetingConfig.onlyMasterCanMuteAudio) {
            // A null getMe() is treated as not being master, so the button stays hidden.
            if (viewModel.getMe()?.isMaster == true) {
                tvMuteAll.visibility = View.VISIBLE
                tvMuteAll.setOnClickListener { viewModel.triggerGlobalMute() }
            } else {
                tvMuteAll.visibility = View.INVISIBLE
            }
        } else {
            tvMuteAll.visibility = View.VISIBLE
            tvMuteAll.setOnClickListener { viewModel.triggerGlobalMute() }
        }
    }

    private fun popInviteOptions(view: View) {
        val joinedUserIds = arrayListOf<String>()
        // A null participant list gives an empty id list, and participants without an id are
        // skipped.
        viewModel.participants.value?.forEach {
            val userId = it.getUserId()
            if (userId != null) {
                joinedUserIds.add(userId)
            }
        }
        // Nothing is sent when no controller is registered; activity!! throws if the fragment is
        // detached.
        AliMeetingUIManager.uiController?.onInviteAction(
            view,
            activity!!,
            AliMeetingBrief(
                viewModel.joinMeetingConfig.userId,
                viewModel.joinMeetingConfig.meetingCode,
                joinedUserIds
            )
        )
    }

    /**
     * Always returns true after asking for the back stack pop.
     */
    override fun onBackPressed(): Boolean {
        close()
        return true
    }

    private fun close() {
        // The pop is asynchronous, and nothing happens when the fragment has no fragmentManager.
        fragmentManager?.popBackStack()
    }

}
