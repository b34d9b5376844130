/*
 * Carries out the long-press menu choice for one message: onClick matches the tapped label and
 * calls copy, recall, forward, delete or save. Forwarding types 1, 3 and 4 without a local path
 * first downloads the file into the app file directory, stores the path on the message and in
 * SQLite, and only then opens the forward screen.
 */
package sun.recover.im.chat.click;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sun.recover.im.SunApp;
import sun.recover.im.act.TranMitUSer;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.module.click.FloatMenu;
import sun.recover.utils.T;
import sun.recover.utils.UtilsTime;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;
import sun.subaux.sqlite.SQLiteUtils;

public class PopManager implements FloatMenu.OnItemClickListener {
    /**
     * Must be the array the menu displayed, since onClick indexes it by the tapped position.
     */
    String[] strings;
    DbMsg dbMsgUser;

    public PopManager(DbMsg dbMsgUser, String[] strings) {
        this.strings = strings;
        this.dbMsgUser = dbMsgUser;
    }

    /**
     * Types 1, 3 and 4 need a local file before forwarding; when getLocalUrl() is null the work
     * goes to downResoure, whose success callback does the forward.
     */
    public void tranmit(DbMsg dbMsgUser) {
        if (dbMsgUser.getMsgType() == 1 && dbMsgUser.getLocalUrl() == null) {
            downResoure(dbMsgUser);
            return;
        }
        if (dbMsgUser.getMsgType() == 3 && dbMsgUser.getLocalUrl() == null) {
            downResoure(dbMsgUser);
            return;
        }
        if (dbMsgUser.getMsgType() == 4 && dbMsgUser.getLocalUrl() == null) {
            downResoure(dbMsgUser);
            return;
        }
        ArrayList<DbMsg> dbMsgs = new ArrayList<>();
        dbMsgs.add(dbMsgUser);
        TranMitUSer.startTramitUser(dbMsgs);
    }

    /**
     * Names the file by type: msgType 1 gets "img" plus the time and ".jpg", 3 gets "video" plus
     * the time and ".mp4", and 4 keeps the file name from the message body.
     */
    public void downResoure(DbMsg dbMsgUser) {
        String fileName = null;
        if (dbMsgUser.getMsgType() == 1) {
            fileName = "img" + UtilsTime.getSystemTime() + ".jpg";
        } else if (dbMsgUser.getMsgType() == 3) {
            fileName = "video" + UtilsTime.getSystemTime() + ".mp4";
        } else if (dbMsgUser.getMsgType() == 4) {
            fileName = new File(dbMsgUser.getMsg()).getName();
        }
        File file = new File(SunApp.sunApp.getQappFilePathFile(), fileName);
        int index = 0;
        // Adds a counter prefix until the name is free, e.g. if img5.jpg exists it tries
        // a0img5.jpg, then a1img5.jpg.
        while (file.exists()) {
            file = new File(SunApp.sunApp.getQappFilePathFile(), "a" + index + fileName);
            index++;
            Nlog.show("存在这个文件");
        }
        Nlog.show("下载文件名路径:" + file.getAbsolutePath());
        try {
            file.createNewFile();
            String filepath = file.getPath();
            // The path is set before the download so the row update in onFinish stores it.
            dbMsgUser.setLocalUrl(filepath);
            MyOkHttp.getInstance().download().filePath(filepath).url(dbMsgUser.getSourceUrl()).enqueue(new DownloadResponseHandler() {
                @Override
                public void onFinish(File downloadFile) {
                    // Persists the row by msgId, local path included, before forwarding.
                    SQLiteUtils.updateItem(dbMsgUser, "msgId", dbMsgUser.getMsgId());
                    ArrayList<DbMsg> dbMsgs = new ArrayList<>();
                    dbMsgs.add(dbMsgUser);
                    TranMitUSer.startTramitUser(dbMsgs);
                }

                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                }

                @Override
                public void onFailure(String error_msg) {
                    // On failure, the local path set on the in-memory message is cleared.
                    dbMsgUser.setLocalUrl(null);
                    T.show("下载失败,无法转发");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            T.show("下载失败,无法转发");
        }
    }

    @Override
    public void onClick(View v, int position) {
        if (strings[position].equals("复制")) {
            PopUtils.msgCopy(dbMsgUser.getMsg());
        } else if (strings[position].equals("撤回")) {
            recall(dbMsgUser);
        } else if (strings[position].equals("转发")) {
            tranmit(dbMsgUser);
        } else if (strings[position].equals("删除")) {
            delMsg(dbMsgUser);
        } else if (strings[position].equals("多选")) {
            chooseMul();
        } else if (strings[position].equals("保存")) {
            PopUtils.msgSave(dbMsgUser);
        }
    }

    /**
     * The message is turned into type 6 with status 1 and sent through MsgManager under the
     * "recall.msg" action.
     */
    public void recall(DbMsg dbMsgUser) {
        Nlog.show("正在撤回消息" + dbMsgUser.toString());
        if (dbMsgUser.getMsgType() == 0) {
            dbMsgUser.setMsgStatus(-1);
            // the recalled text stays with the row for re-editing (ViewHoldRecall)
            dbMsgUser.setOtherMsg(dbMsgUser.getMsg());
        } else {
            dbMsgUser.setMsgStatus(0);
        }
        dbMsgUser.setMsgType(6);
        dbMsgUser.setMsgStatus(1);
        MsgManager.sendUserChatMsg(dbMsgUser, "recall.msg");
    }

    /**
     * Deletes by conversation key, the team id in groups and the receiver id otherwise; the
     * on-screen list changes only when the current activity is USerChatAct.
     */
    public void delMsg(DbMsg xMsg) {
        Nlog.show("正在删除");
        if (xMsg.isGroup()) {
            DbMsg.delMsgId("" + xMsg.getTeamId(), xMsg.getMsgId());
        } else {
            DbMsg.delMsgId("" + xMsg.getReceiId(), xMsg.getMsgId());
        }
        Activity activity = BaseStack.newIntance().currentActivity();
        if (activity instanceof USerChatAct) {
            USerChatAct serChatAct = (USerChatAct) activity;
            serChatAct.delMsg(xMsg);
        }
    }

    public void chooseMul() {
    }
}
