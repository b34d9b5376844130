// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, a modified fork, not served): told when an emoticon
// (o, isDelBtn false) or the delete key (o null, isDelBtn true) of the panel is tapped.
package sj.keyboard.interfaces;

public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
