/*
 * Base screen for a meeting that has ended, where subclasses supply only the reason text through
 * finishReason. That text is shown once the view exists. The view model is the activity-scoped
 * instance shared with the session's other fragments.
 */
package com.alibaba.alimeeting.uisdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.alimeeting.uisdk.common.BaseFragment

abstract class MeetingFinishedFragment : BaseFragment() {
    lateinit var viewModel: MeetingSessionViewModel

    lateinit var txtClose: TextView
    lateinit var txtFinishReason: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_meeting_finished, container, false)
        txtClose = view.findViewById(R.id.txtClose)
        txtFinishReason = view.findViewById(R.id.txtReason)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        txtFinishReason.text = finishReason()
        // Closing ends the meeting through the shared view model, then passes that same view model
        // and the activity to startRatingPage.
        txtClose.setOnClickListener {
            viewModel.finishMeeting()
            startRatingPage(viewModel, requireActivity())
        }
    }

    /**
     * Called from onViewCreated, so implementations can use getString and other calls that need
     * the fragment attached.
     */
    abstract fun finishReason(): String
}
