/*
 * Wraps a text payload in typed event objects and posts them on greenrobot's default EventBus, so
 * a subscriber registered for that event type receives it. Each static send method builds one
 * event and posts it at once. The nested subclasses add a push type or a status code, or only mark
 * the event as a refresh. Subscribers pick what they receive by parameter type, and with
 * EventBus's default event inheritance a subscriber for EventBean also gets the subclass events.
 */
package sun.recover.bean;

import org.greenrobot.eventbus.EventBus;

public class EventBean {
    /**
     * Text carried by every event; each subclass constructor fills it through setContent.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static void sendEventBean(String content) {
        EventBean eventBean = new EventBean();
        eventBean.setContent(content);
        EventBus.getDefault().post(eventBean);
    }

    public static void sendHuaweiEventBean(int type, String content) {
        HuaweiPushBean eventBean = new HuaweiPushBean(type, content);
        EventBus.getDefault().post(eventBean);
    }

    public static void sendXiaomiEventBean(int status, String content) {
        XiaomiPushBean eventBean = new XiaomiPushBean(status, content);
        EventBus.getDefault().post(eventBean);
    }

    public static void sendRefreshEvent(String content) {
        RefreshEvent eventBean = new RefreshEvent(content);
        EventBus.getDefault().post(eventBean);
    }

    static public class HuaweiPushBean extends EventBean {
        int type;

        public HuaweiPushBean(int type, String content) {
            this.type = type;
            setContent(content);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    static public class XiaomiPushBean extends EventBean {
        int status;

        public XiaomiPushBean(int status, String content) {
            this.status = status;
            setContent(content);
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    static public class RefreshEvent extends EventBean {
        public RefreshEvent(String content) {
            setContent(content);
        }
    }
}
