package sun.recover.module.meetingapt;

import com.alibaba.fastjson.JSONObject;

/**
 * data of the schedule-create answer. Nothing is read from it, only logged, so it keeps whatever
 * fields the server sends.
 */
public class MeetAptResultBean extends JSONObject {

    public MeetAptResultBean() {
    }

    @Override
    public String toString() {
        return "MeetAptResultBean" + super.toString();
    }
}
