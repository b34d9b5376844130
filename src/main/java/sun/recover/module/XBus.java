/*
 * Routes data to callbacks by string tag. Listeners register an NRxObject that pairs a tag with a
 * JPCallData, and setData synchronously calls every listener whose tag matches, on the caller's
 * thread. One shared bus comes from getNRxbus. clearObject drops both the listeners and the shared
 * instance, so the next getNRxbus starts a new, empty bus.
 */
package sun.recover.module;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sun.recover.log.Nlog;

public class XBus<T> {
    public interface JPCallData<T> {
        void calldata(T data);
    }
    /**
     * These are tag values passed to setData and NRxObject.
     */
    public static final String MSGRXMSGCHAT="chatmsgrxmsg";//聊天界面收到消息
    public static final String MSGRXMSGCHATROOM="chatmsgrxmsgroom";//聊天界面收到消息
    public static final String MSGRXMSG="msgrxmsg";//收到消息
    public static final String MSGRXMSGROOM="msgrxmsgroom";//收到消息
    public static final String MSGHOLD="msghold";//保持在线通知账户ext
    public static final String COUNT="count";//数量更新
    public static final String DELCHATMSG="delchatmsg";//删除单独的nsg
    public static final String LONGCLICK="longclick";// longclick
    private static XBus nRxBus;
    /**
     * Copy-on-write list: setData iterates a snapshot, so a callback that adds or removes
     * listeners while it runs does not disturb the dispatch.
     */
    private List<NRxObject> nRxObjects=new CopyOnWriteArrayList<>();

    private XBus() {
    }


    public static XBus getNRxbus() {
        synchronized (XBus.class) {
            if (nRxBus == null) {
                if (nRxBus == null) {
                    nRxBus = new XBus();
                }

            }
        }

        return nRxBus;
    }
    /**
     * A null or empty tag is ignored; every listener with an equal tag is called in registration
     * order, and no match means nothing happens.
     */
    public void setData(T objec,String tag){
        if(TextUtils.isEmpty(tag))
            return;
        for (NRxObject nRxObject:nRxObjects) {
            if(nRxObject.tag.equals(tag)&&nRxObject.callData!=null){
                nRxObject.callData.calldata(objec);
            }
        }
    }

    /**
     * Entries without a callback are dropped and duplicate tags are kept, so one setData can reach
     * several listeners; returns the bus for chaining.
     */
    public XBus addnRxObject(NRxObject nRxObject){
        if(nRxObject!=null&&nRxObject.callData!=null){
            nRxObjects.add(nRxObject);
        }
        return this;
    }
    public void setNull(){
        if(nRxObjects!=null)
            nRxObjects.clear();
    }
    /**
     * Removes only the first listener with this tag; later ones with the same tag stay registered.
     */
    public void removenRxObject(String tag){
        if(nRxObjects==null)
            return;
        if(nRxObjects.size()==0)
            return;
        if(tag==null)
            return;
        Nlog.show("XBUS:移除tag:"+tag);
        for (int i=0;i<nRxObjects.size();i++){
            if(nRxObjects.get(i).tag.equals(tag)){
               nRxObjects.remove(i);
                break;
            }
        }
    }
    /**
     * A reference to the old bus still works afterwards but is no longer the one getNRxbus
     * returns.
     */
    public void clearObject(){
        nRxObjects.clear();
        nRxBus=null;
    }
    public int getSize(){
        return nRxObjects.size();
    }

    public static class NRxObject {
        public NRxObject(String tag, JPCallData callData) {
            this.tag = tag;
            this.callData = callData;
        }

        /**
         * Equality looks only at the tag, so two listeners with the same tag but different
         * callbacks count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if(obj==null)
                return false;
            NRxObject rxObject= (NRxObject) obj;
            return  (tag.equals(rxObject.tag));
        }

        private String tag;
        private JPCallData callData;
    }
}
