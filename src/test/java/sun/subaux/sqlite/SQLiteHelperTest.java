/*
 * Writes, rereads, updates and deletes rows through the app's DbMsg and BeanCompany helpers and
 * checks what comes back. It also checks that reads against a table that was never created give an
 * empty list, null or 0 instead of failing. Each test uses its own ids (7001 and 7002, 7999, the
 * t-900 family), and no two tests touch the same table.
 */
package sun.subaux.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.im.AppTestRunner;
import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.BeanCompany;

/**
 * The local database engine as the app drives it: chat messages through DbMsg (one table db&lt;peer or group id&gt;
 * per conversation, keyed by msgId) and plain beans through SQLiteUtils (table named after the class).
 */
@RunWith(AppTestRunner.class)
public class SQLiteHelperTest {

    /**
     * Builds an outgoing text from user 1001. The peer goes into teamId for a group and into
     * receiId otherwise, and the reads below show that this id picks the table. Time, type TX and
     * status 0 are fixed so the reads can be compared against them.
     */
    private static DbMsg message(String msgId, long peer, boolean group, String text) {
        DbMsg d = new DbMsg();
        d.setMsgId(msgId);
        d.setSendId(1001L);
        if (group) {
            d.setTeamId(peer);
        } else {
            d.setReceiId(peer);
        }
        d.setGroup(group);
        d.setMsg(text);
        d.setTime(1_765_000_000L);
        d.setMsgType(0);
        d.setType(DbMsg.TX);
        d.setMsgSendStatus(0);
        return d;
    }

    @Test
    public void chatMessagesAreStoredUpdatedDeletedAndRead() {
        DbMsg first = message("M-7001-1", 7001L, false, "it's 你好");
        DbMsg.upDbMsg(first);
        DbMsg.upDbMsg(message("M-7001-2", 7001L, false, "second"));

        DbMsg read = DbMsg.getDbMsgMsgId("7001", "M-7001-1");
        assertNotNull(read);
        assertEquals("it's 你好", read.getMsg());
        assertEquals(1001L, read.getSendId());
        assertEquals(7001L, read.getReceiId());
        assertEquals(1_765_000_000L, read.getTime());
        assertFalse(read.isGroup());
        assertEquals(0, read.getMsgSendStatus());

        // Storing the same msgId again updates its row (this is how a message is marked sent).
        first.setMsgSendStatus(1);
        DbMsg.upDbMsg(first);
        // Still two rows after M-7001-1 was stored twice, which shows that the second store
        // replaced the row instead of adding one.
        assertEquals(2, DbMsg.getAllDbMsg("7001").size());
        assertEquals(1, DbMsg.getDbMsgMsgId("7001", "M-7001-1").getMsgSendStatus());

        // delMsgId gives true here because it removed an existing row.
        assertTrue(DbMsg.delMsgId("7001", "M-7001-1"));
        assertNull(DbMsg.getDbMsgMsgId("7001", "M-7001-1"));
        List<DbMsg> left = DbMsg.getAllDbMsg("7001");
        assertEquals(1, left.size());
        assertEquals("M-7001-2", left.get(0).getMsgId());

        // A group message lives in the group's table.
        DbMsg.upDbMsg(message("M-7002-1", 7002L, true, "group"));
        DbMsg inGroup = DbMsg.getDbMsgMsgId("7002", "M-7002-1");
        assertTrue(inGroup.isGroup());
        assertEquals(7002L, inGroup.getTeamId());
        // Reading the group message through the 1:1 table 7001 finds nothing.
        assertNull(DbMsg.getDbMsgMsgId("7001", "M-7002-1"));
    }

    @Test
    public void missingTableGivesEmptyResult() {
        // db7999 does not exist, and the three calls below must cope with that, giving an empty
        // list, null and 0 deleted rows.
        assertFalse(SQLiteHelper.getInstance(SunApp.sunApp).queryTable("db7999"));

        List<DbMsg> all = DbMsg.getAllDbMsg("7999");
        assertNotNull(all);
        assertTrue(all.isEmpty());
        assertNull(DbMsg.getDbMsgMsgId("7999", "nothing"));
        assertEquals(0, SQLiteHelper.getInstance(SunApp.sunApp).delete("db7999", "msgId = ?", new String[]{"x"}));
    }

    @Test
    public void beansAreStoredByKeyUpdatedQueriedAndDeleted() {
        // The table is created with id as its key before anything is stored, and the second store
        // of t-901 below relies on that key to update the row rather than add one.
        SQLiteUtils.createTable(BeanCompany.class, "id");
        BeanCompany dept = company("t-901", "研发部", "t-900");
        BeanCompany.upLoadCompany(dept);
        BeanCompany.upLoadCompany(company("t-902", "市场部", "t-900"));

        dept.setName("研发中心");
        BeanCompany.upLoadCompany(dept);

        assertEquals("研发中心", BeanCompany.getBeanCompany("t-901").getName());
        List<BeanCompany> children = BeanCompany.getParentId("t-900");
        // Two children, not three, because the renamed t-901 replaced its own row.
        assertEquals(2, children.size());

        SQLiteUtils.deleteItem(BeanCompany.class, "id", "t-901");
        assertNull(BeanCompany.getBeanCompany("t-901"));
        assertEquals(1, BeanCompany.getParentId("t-900").size());
    }

    private static BeanCompany company(String id, String name, String parentId) {
        BeanCompany c = new BeanCompany();
        c.setId(id);
        c.setName(name);
        c.setParentId(parentId);
        return c;
    }
}
