/*
 * Starts activities from a target class plus at most one extra value, always storing that extra
 * under the target class's simple name so the opened screen can read it back with that key. Every
 * nextAct overload hands its Intent to openAct, while nextActResult goes through openActResult to
 * request a result.
 */
package sun.recover.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;

// 跳转总控
public class ActJumpUtils {

    /**
     * Launches from whatever activity BaseStack.newIntance().currentActivity() returns at call
     * time, with no extra.
     */
    public static void nextAct(Class mc) {
        nextAct(BaseStack.newIntance().currentActivity(), mc, null);
    }

    public static void nextAct(Context context, Class mc) {
        nextAct(context, mc, null);
    }


    /**
     * The key is mc.getSimpleName(), so a target class named ChatActivity gets its value under
     * "ChatActivity". A null value adds no extra, and a value matching none of the branches is
     * dropped without error while the activity still starts.
     */
    public static void nextAct(Context context, Class mc, Object value) {
        Intent intent = new Intent(context, mc);
        if (value != null) {
            if (value instanceof String) {
                String msg = (String) value;
                intent.putExtra(mc.getSimpleName(), msg);
            } else if (value instanceof USer) {
                USer user = (USer) value;
                intent.putExtra(mc.getSimpleName(), user);
            } else if (value instanceof MsgChat) {
                MsgChat msg = (MsgChat) value;
                intent.putExtra(mc.getSimpleName(), msg);
            } else if (value instanceof DbMsg) {
                DbMsg msgChat = (DbMsg) value;
                intent.putExtra(mc.getSimpleName(), msgChat);
            } else if (value instanceof Parcelable) {
                intent.putExtra(mc.getSimpleName(), (Parcelable) value);
            }
        }
        openAct(context, intent);
    }

    /**
     * Same extra rules as the Object overload of nextAct; the context must be an Activity because
     * openActResult casts it.
     */
    public static void nextActResult(Context context, Class mc, Object value, int requestcode) {
        Intent intent = new Intent(context, mc);
        if (value != null) {
            if (value instanceof String) {
                String msg = (String) value;
                intent.putExtra(mc.getSimpleName(), msg);
            } else if (value instanceof USer) {
                USer user = (USer) value;
                intent.putExtra(mc.getSimpleName(), user);
            } else if (value instanceof MsgChat) {
                MsgChat msg = (MsgChat) value;
                intent.putExtra(mc.getSimpleName(), msg);
            } else if (value instanceof DbMsg) {
                DbMsg msgChat = (DbMsg) value;
                intent.putExtra(mc.getSimpleName(), msgChat);
            } else if (value instanceof Parcelable) {
                intent.putExtra(mc.getSimpleName(), (Parcelable) value);
            }
        }
        openActResult(context, intent, requestcode);
    }


    /**
     * The int and long overloads always add the extra, zero included.
     */
    public static void nextAct(Context context, Class mc, int value) {
        Intent intent = new Intent(context, mc);
        intent.putExtra(mc.getSimpleName(), value);
        openAct(context, intent);
    }

    public static void nextAct(Context context, Class mc, long value) {
        Intent intent = new Intent(context, mc);
        intent.putExtra(mc.getSimpleName(), value);
        openAct(context, intent);
    }


    /**
     * Starting an activity from a context that is not an Activity throws unless
     * FLAG_ACTIVITY_NEW_TASK is set, so the catch adds that flag and tries once more; a second
     * failure reaches the caller.
     */
    private static void openAct(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Both attempts cast the context to Activity; the catch retries once with
     * FLAG_ACTIVITY_NEW_TASK and lets a second exception propagate.
     */
    private static void openActResult(Context context, Intent intent, int requestcode) {
        try {
            ((Activity) context).startActivityForResult(intent, requestcode);
        } catch (Exception e) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) context).startActivityForResult(intent, requestcode);
        }
    }


}
