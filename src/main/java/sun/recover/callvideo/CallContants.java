/*
 * Call type codes: 1 to 4 are single-person and 5 to 8 multi-person. Within each range, odd codes
 * are video and even codes are voice, which the type % 2 and type < 5 checks rely on.
 */
package sun.recover.callvideo;

public class CallContants {
    //单人视频
    public static final int UNITCALLVIDEO = 1;

    //单人语音
    public static final int UNITCALLVOICE = 2;

    //响应单人视频
    public static final int UNITANSWERVIDEO = 3;

    //响应单人语音
    public static final int UNITANSWERVOICE = 4;
    //多人视频
    public static final int MULCALLVIDEO = 5;

    //多人语音
    public static final int MULCALLVOICE = 6;

    //响应多人视频
    public static final int MULANSWERVIDEO = 7;

    //响应多人语音
    public static final int MULANSWERVOICE = 8;
}
