/*
 * Shows a form where the user enters a meeting code and a user id. On tapping join it checks that
 * both are filled in, then opens the meeting with fixed detail values and options read from four
 * checkboxes. initSDK registers a global UI controller on the meeting SDK before any join can
 * occur.
 */
package sun.recover.ali.conference

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.alibaba.alimeeting.uisdk.AliMeetingBrief
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.AliMeetingUIManager
import sun.recover.im.R
import sun.recover.im.act.BaseActivity

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // Runs before the click listener is attached, so the controller is in place before any
        // join.
        initSDK()
        findViewById<Button>(R.id.btnJoin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val meetingCode = (findViewById<EditText>(R.id.editMeetingCode)).getText().toString()
                // The id is trimmed, so one made only of spaces counts as empty; the meeting code
                // is checked as typed.
                val userId = findViewById<EditText>(R.id.editUserId).text.toString().trim()
                // Each failed check shows a toast and returns, so queryMeetingInfo runs only when
                // both fields are non-empty.
                if (TextUtils.isEmpty(meetingCode)) {
                    Toast.makeText(this@MainActivity, "请输入会议口令", Toast.LENGTH_SHORT).show()

                    return
                }
                if (TextUtils.isEmpty(userId)) {
                    Toast.makeText(this@MainActivity, "请输入UserId", Toast.LENGTH_SHORT).show()
                    return
                }
                this@MainActivity.queryMeetingInfo(meetingCode, userId)
            }
        })
    }

    /*****占位的会议参数  *****/
    private fun queryMeetingInfo(meetingCode: String, userId: String) {
        val meetingAppId = "xxx"
        val meetingUUID = "xxx"
        val memberUUID = "xxx"
        val meetingToken = "xxx"
        val rateLink: String? = "xxx"
        val meetingDomain = "xxx"
        joinMeeting(meetingCode, userId, meetingAppId, meetingToken, meetingDomain, meetingUUID, memberUUID, rateLink)
    }


    fun joinMeeting(
        meetingCode: String, userId: String, meetingAppId: String,
        meetingToken: String, meetingDomain: String, meetingUUID: String,
        memberUUID: String, rateLink: String?,
    ) {
        // Checkbox states are read at call time. openCameraDefault is the inverse of its box, so
        // checking defaultCloseCamera starts the meeting with the camera off, while the other
        // three boxes pass through unchanged.
        AliMeetingUIManager.joinMeeting(
            this, AliMeetingJoinConfig.Builder()
                .userId(userId)
                .securityTransport(true)
                .openCameraDefault(!(findViewById<CheckBox>(R.id.defaultCloseCamera)).isChecked())
                .muteAudioDefault((findViewById<CheckBox>(R.id.defaultMuteAudio)).isChecked())
                .onlyMasterCanHangUp((findViewById<CheckBox>(R.id.onlyMasterHangup)).isChecked())
                .onlyMasterCanMuteAudio((findViewById<CheckBox>(R.id.onlyMasterMute)).isChecked())
                .meetingCode(meetingCode)
                .meetingDetailConfig(
                    meetingAppId,
                    meetingToken,
                    meetingDomain,
                    meetingCode,
                    meetingUUID, memberUUID, rateLink
                )
                .builder()
        )
    }


    private fun initSDK() {
        // The controller is set on the SDK object, not on the activity; its invite handler has an
        // empty body, so this activity takes no action on invites.
        AliMeetingUIManager.uiController = object : AliMeetingUIManager.AliMeetingUiController {
            override fun onInviteAction(view: View, activity: FragmentActivity, meetingBrief: AliMeetingBrief) {
            }
        }
    }
}
