/*
 * Sends three authorized HTTP calls for meeting schedules, via MyOkHttp: listing appointments in a
 * time range, creating an appointment, and fetching one meeting's info. Each call builds its
 * request, adds the token from USerUtils as the Authorization header, logs the URL and enqueues it
 * with a FreshTokenResponseHandler. A successful reply goes to the listener unparsed, and a
 * failure passes on its status code and message. When the handler reports a refreshed token, the
 * method calls itself again with the same arguments.
 */
package sun.recover.module.meetingapt;

import com.alibaba.fastjson.JSON;

import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

public class HttpMeeting {

    /**
     * onSuccess gets the raw BeanHttpObject, and the caller must read its data itself. onFailur
     * gets whatever status code and message respFail received.
     */
    public interface OnMeetingListener {

        void onSuccess(BeanHttpObject http);

        void onFailur(int statusCode, String errorMsg);
    }

    public static void getAptList(final String begtime, final String endtime, final OnMeetingListener onMeetingLinster) {
        GetBuilder postBuilder = MyOkHttp.getInstance().getBuilder();
        // begtime and endtime are appended as given, so the caller must pass them in the format
        // the server expects.
        final String url = "https://203.0.113.10:22002/api/demo/v1/schedule/list" + "?begTime=" + begtime + "&endTime=" + endtime;
        postBuilder.url(url);
        // The token is read once, when the request is built. That is why a retry after a refresh
        // rebuilds the whole request rather than reusing this builder.
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("getAptList:" + url);

        postBuilder.enqueue(new FreshTokenResponseHandler() {

            @Override
            public void respSuccess(BeanHttpObject http) {

                // The try block only logs. If getData() is null, the exception is printed here,
                // and the listener still receives http because its call sits in finally.
                try {
                    String json = http.getData().toString();
                    Nlog.showHttp("getAptList:" + json);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (onMeetingLinster != null) {
                        onMeetingLinster.onSuccess(http);
                    }
                }

            }

            @Override
            public void respFreshTokenSuccess() {
                // Sends a new request that carries the refreshed token. The listener is told only
                // about the outcome of that retry, not this first attempt.
                getAptList(begtime, endtime, onMeetingLinster);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {

                Nlog.showHttp("userinfo:" + error_msg);
                if (onMeetingLinster != null) {
                    onMeetingLinster.onFailur(statusCode, error_msg);
                }

            }

            // Progress updates are ignored, since the caller only gets success or failure.
            @Override
            public void responProgress(long currentBytes, long totalBytes) {
            }
        });

    }

    public static void createrOppointment(final MeetAptBean meetAptBean,  final OnMeetingListener onMeetingLinster) {
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        final String url = "https://203.0.113.10:22002/api/demo/v1/schedule/create";
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("createrGroup:" + url);

        // The request body is the JSON string produced by meetAptBean.toJson().
        postBuilder.jsonParams(meetAptBean.toJson());
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject http) {

                try {
                    String json = http.getData().toString();
                    // The reply is parsed into MeetAptResultBean only to log it, and the parsed
                    // bean is discarded. If parsing throws, the exception is caught and the
                    // listener still receives the raw http object.
                    MeetAptResultBean resultBean = JSON.parseObject(http.getData().toString(), MeetAptResultBean.class);
                    if (resultBean != null){
                        Nlog.show("--------------resultBean："+resultBean.toString());
                        Nlog.show("--------------正在处理准备发送");
                    }
                    Nlog.showHttp("createrOppointment:" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (onMeetingLinster != null) {
                        onMeetingLinster.onSuccess(http);
                    }
                }

            }

            @Override
            public void respFreshTokenSuccess() {
                // After a token refresh, the same bean is posted again in a new request.
                createrOppointment(meetAptBean,  onMeetingLinster);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:" + error_msg);
                if (onMeetingLinster != null) {
                    onMeetingLinster.onFailur(statusCode, error_msg);
                }

            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * @param meetingUuid       会议id
     */
    public static void getMeetingPList(final String meetingUuid, final OnMeetingListener onMeetingLinster) {
        GetBuilder postBuilder = MyOkHttp.getInstance().getBuilder();
        // The meeting uuid is sent as the meeting-uuid query parameter. The reply is passed on
        // unparsed, just as getAptList does.
        final String url = "https://203.0.113.10:22002/api/demo/v1/aliyun/meeting/info" + "?meeting-uuid=" +meetingUuid;
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("getAptList:" + url);

        postBuilder.enqueue(new FreshTokenResponseHandler() {

            @Override
            public void respSuccess(BeanHttpObject http) {

                try {
                    String json = http.getData().toString();
                    Nlog.showHttp("getAptList:" + json);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (onMeetingLinster != null) {
                        onMeetingLinster.onSuccess(http);
                    }
                }

            }

            @Override
            public void respFreshTokenSuccess() {
                // Repeats the lookup with the refreshed token, and the listener is notified only
                // by that retry.
                getMeetingPList(meetingUuid, onMeetingLinster);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {

                Nlog.showHttp("userinfo:" + error_msg);
                if (onMeetingLinster != null) {
                    onMeetingLinster.onFailur(statusCode, error_msg);
                }

            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {
            }
        });

    }

}
