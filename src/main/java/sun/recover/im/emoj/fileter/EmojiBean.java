package sun.recover.im.emoj.fileter;

/**
 * A system (Unicode) emoji of the emoticon panel; emoji is the text put into the message.
 */
public class EmojiBean {
    public String emoji;
}
