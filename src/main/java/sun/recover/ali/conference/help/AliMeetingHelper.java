/*
 * Mutes or unmutes the audio of every meeting client except the current user. The user's id is
 * matched as a string against each client's user id.
 */
package sun.recover.ali.conference.help;

import com.obravex.meeting.api.AMSDKActionCallBack;
import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.cjt2325.cameralibrary.util.LogUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import sun.subaux.im.usermanager.MeUtils;

public class AliMeetingHelper {

    public static void allMute(boolean isMute, List<AMSDKMeetingClient> amsdkMeetingClients) {
        String id = "" + MeUtils.getId();

        for (AMSDKMeetingClient amsdkMeetingClient : amsdkMeetingClients) {
            if (id.equals(amsdkMeetingClient.getUserId())) {
                continue;
            }
            // A failed request is only logged and the loop carries on with the next client.
            amsdkMeetingClient.muteAudio(isMute, new AMSDKActionCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.e("静音成功");
                }

                @Override
                public void onFailed(@Nullable String s) {
                    LogUtil.e("静音失败");
                }
            });
        }
    }


}
