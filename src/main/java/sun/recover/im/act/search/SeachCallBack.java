package sun.recover.im.act.search;

/**
 * Search results report here: a tapped hit (USer, BeanGroup or RecordMsg) and the "more" of a
 * result kind (2 contacts, 3 groups, 4 records).
 */
public interface SeachCallBack {
    void serachCallBack(Object item);

    void choosePosition(int tabTag);
}
