/*
 * Plain holder for one marker found by ExpressionUtil.getExpressUrl, which fills start, end,
 * value, fullValue and name; toString prints every field.
 */
package sj.keyboard.utils;

public class FindResult {

    public int start;

    public int end;

    public String value;

    public String fullValue;

    public String name;

    public String url;

    public String title;

    public String icon;
    public Long msgId;

    public FindResult() {

    }

    @Override
    public String toString() {
        return "FindResult [start=" + start + ", end=" + end + ", value="
                + value + ", fullValue=" + fullValue + ", name=" + name
                + ", url=" + url + ", title=" + title + ", icon=" + icon
                + ", msgId=" + msgId + "]";
    }

}
