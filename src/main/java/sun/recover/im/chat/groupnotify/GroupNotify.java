/*
 * Holds numeric codes for call end reasons, meeting events and team changes. getMsgString turns a
 * bracketed list of user ids into a comma-joined list of real names. Each non-empty id is looked
 * up through USer.getUSer, and ids that return no user are skipped.
 */
package sun.recover.im.chat.groupnotify;

import android.text.TextUtils;

import sun.recover.im.db.USer;
import sun.recover.log.Nlog;

public class GroupNotify {

    public static final byte CANCAL = 0;//主叫取消
    public static final byte Reject = 1; //被叫拒绝
    public static final byte Busy = 2;  //占线
    public static final byte Timeout = 3;//超时
    public static final byte Hangup = 4; //通话挂断

    public static final short INVIT_MEETING = 100; //群邀请
    public static final short JOIN_MEETING = 101; //入会

    public static final short LEAVE_MEETING = 102; //离会

    public static final short FINISH_MEETING = 103; //结束会议

    public static final int JOIN_TEAM = 0;//加入群
    public static final int ADD_TEAM_MEMBER = 1;//添加群成员
    public static final int DEL_TEAM_MEMBER = 2;//删除群成员
    public static final int TEAM_MASTER_CHANGE = 3;//群主变更
    public static final int TEAM_NAME_UPDATA = 4;//群名称修改


    /**
     * Example: "[a,b]" loses its brackets and splits into a and b. If both resolve, to names A and
     * B, the buffer holds "A,B," and the trailing comma is cut to give "A,B". A null content
     * throws before any lookup.
     */
    public static String getMsgString(String content){
        content=content.replaceAll("\\[","").replaceAll("\\]","");
        String[] users=content.split(",");
        String result="";
        StringBuffer stringBuffer=new StringBuffer();
        for (int i = 0; i < users.length; i++) {
            if (!TextUtils.isEmpty(users[i])){
                USer  user=USer.getUSer(users[i]);
                if (user!=null){
                    stringBuffer.append(user.getRealName());
                    stringBuffer.append(",");
                }
            }
        }
         result=stringBuffer.toString();
         Nlog.showHttp("-------------------result-----"+content);
         int lastIndex=result.lastIndexOf(",");
        Nlog.showHttp("----------------"+lastIndex+"---result-----"+content);
         // When no name was appended the result is empty and lastIndex is -1, so the empty string
         // is returned unchanged.
         if (lastIndex<=0){
             return result;
         }
         result=result.substring(0,lastIndex);
        Nlog.showHttp("----------------"+lastIndex+"---result"+result+"-----"+content);
        return result;
    }
}
