/*
 * Shows the meeting error screen with two ways out: retry or close. It reads the activity-scoped
 * MeetingSessionViewModel, so it acts on the same session as the activity's other fragments. The
 * buttons are bound in onCreateView and wired only in onViewCreated, which runs after it, so the
 * lateinit fields are set before use.
 */
package com.alibaba.alimeeting.uisdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.alimeeting.uisdk.common.BaseFragment

class MeetingErrorFragment : BaseFragment() {
    lateinit var viewModel: MeetingSessionViewModel

    lateinit var btnRetry: Button
    lateinit var txtClose: TextView

    // Back press is consumed so the error screen cannot be dismissed this way
    override fun onBackPressed() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_meeting_error, container, false)
        btnRetry = view.findViewById(R.id.btnRetry)
        txtClose = view.findViewById(R.id.txtClose)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnRetry.setOnClickListener {
            // Retry launches a new session with the same join config, which may already hold the
            // cached meeting detail. It then finishes this activity, and the old view model is
            // cleared with it.
            MeetingSessionActivity.launch(viewModel.joinMeetingConfig, requireContext())
            requireActivity().finish()
        }
        txtClose.setOnClickListener {
            viewModel.finishMeeting()
            requireActivity().finish()
        }
    }
}
