/*
 * Builds the long-press menu for one message: the labels depend on msgType, on whether getType()
 * is 1, on the message age against T2S and on whether a local copy exists. The same label array
 * goes to the FloatMenu and to PopManager, which maps each tap back to an action by its label
 * text.
 */
package sun.recover.im.chat.click;

import android.graphics.Point;
import android.text.TextUtils;

import sun.recover.im.bean.DbMsg;
import sun.recover.module.BaseStack;
import sun.recover.module.click.FloatMenu;
import sun.recover.utils.UtilsTime;

/**
 * 长按消息
 */
public class PopLongItem {
    /**
     * Recall window: 120 s, two minutes (message times are in seconds).
     */
    public static final int T2S = 1 * 120;

    /**
     * "撤回" (recall) appears only when getType() is not 1 and the message is at most T2S seconds
     * old, e.g. sent at 1000 and checked at 1100 gives 100, so recall is offered. For a msgType
     * outside 0–5 no items are set and strings stays null.
     */
    public void show(Point point, DbMsg xMsg) {
        FloatMenu floatMenu = new FloatMenu(BaseStack.newIntance().currentActivity());
        String[] strings=null;
        switch (xMsg.getMsgType()) {
            case 0:
            case 5:
                if (xMsg.getType() == 1) {
                    strings = new String[]{"复制", "删除", "转发", "多选"};
                   floatMenu.items(strings);
                } else {
                    long old = xMsg.getTime();
                    long newtime = UtilsTime.getSystemTime();
                    if (newtime - old > T2S) {
                       strings = new String[]{"复制", "删除", "转发", "多选"};
                    } else {
                       strings = new String[]{"复制", "删除", "撤回", "转发", "多选"};
                    }
                    floatMenu.items(strings);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                if (xMsg.getType() == 1) {
                    // Type 3 checks only for a null local path, so an empty string counts as a
                    // local copy here, while the other types treat empty as missing; "保存" (save)
                    // is offered only without a local copy.
                    if (xMsg.getMsgType() == 3) {
                        if (xMsg.getLocalUrl() == null) {
                            strings = new String[]{"删除", "转发", "多选", "保存"};
                        } else {
                            strings = new String[]{"删除", "转发", "多选"};
                        }
                    } else {
                        if (TextUtils.isEmpty(xMsg.getLocalUrl())) {
                            strings = new String[]{"删除", "转发", "多选", "保存"};
                        } else {
                            strings = new String[]{"删除", "转发", "多选"};
                        }
                    }
                    floatMenu.items(strings);
                } else {
                    long old = xMsg.getTime();
                    long newtime = UtilsTime.getSystemTime();
                    if (newtime - old > T2S) {
                        if (!TextUtils.isEmpty(xMsg.getLocalUrl())) {
                            strings = new String[]{"删除", "转发", "多选"};
                        } else {
                            strings = new String[]{"删除","转发", "多选", "保存"};
                        }
                    } else {
                        if (!TextUtils.isEmpty(xMsg.getLocalUrl())) {
                            strings = new String[]{"删除", "撤回", "转发", "多选"};
                        } else {
                            strings = new String[]{"删除", "撤回", "转发", "多选", "保存"};
                        }
                    }
                    floatMenu.items(strings);
                }
                break;
        }
        floatMenu.show(point);
        // PopManager receives the exact array shown, so a tapped position indexes the same label.
        floatMenu.setOnItemClickListener(new PopManager(xMsg, strings));
    }
}
