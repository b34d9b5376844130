/*
 * Callbacks that MsgManager invokes when broadcast messages are added, updated, recalled or all
 * cleared.
 */
package sun.recover.im.chat.manager;

import sun.recover.im.bean.DbMsg;

/**
 * 本地数据库消息处理
 */
public interface MsgItf {
    void addMsg(DbMsg dbMsg);

    /**
     * UI 层消息状态改变
     * @param dbMsg
     */
    void upMsg(DbMsg dbMsg);

    void recallMsg(DbMsg dbMsg);

    void clearAllMsg();
}
