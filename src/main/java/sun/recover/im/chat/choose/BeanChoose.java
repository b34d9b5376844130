package sun.recover.im.chat.choose;

/**
 * One item of the chat's attachment panel: its icon and its label.
 */
public class BeanChoose {

    int icon;
    String funcName;

    public BeanChoose(int icon, String funcName) {
        this.icon = icon;
        this.funcName = funcName;
    }

    public int getIcon() {
        return icon;
    }

    public String getFuncName() {
        return funcName;
    }
}
