/*
 * Loading screen shown while joining. It watches the shared view model's joined flag and pops the
 * back stack once the meeting is joined. A back press abandons the join by finishing the meeting
 * and the activity.
 */
package com.alibaba.alimeeting.uisdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.alimeeting.uisdk.common.BaseFragment

class MeetingLoadingFragment : BaseFragment() {
    lateinit var viewModel: MeetingSessionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
        viewModel.meetingJoined().observe(this, Observer {
            // Compared with true because the LiveData holds a nullable Boolean; false or null
            // leaves the screen in place.
            if (it == true) fragmentManager?.popBackStack()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_meeting_loading, container, false)
    }

    override fun onBackPressed(): Boolean {
        viewModel.finishMeeting()
        requireActivity().finish()
        return true
    }
}
