/*
 * Plain Serializable holder with five public fields and no logic; any field may be null.
 */
package sun.recover.ali.conference.help;

import java.io.Serializable;
import java.util.List;

public class EnvParams implements Serializable {

    public String callerUid;

    public List<String> userIds;

    public String meetingCode;

    public String envName;

    public String checkMeetingCodeUrl;
}
