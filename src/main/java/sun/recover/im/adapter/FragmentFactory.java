/*
 * Creates the four main tab fragments on first request and caches them in a static map keyed by
 * tab index. Later calls for the same index return the same instance for as long as the process
 * lives, not a new fragment.
 */
package sun.recover.im.adapter;

import java.util.HashMap;
import java.util.Map;

import sun.recover.im.fragment.BaseFragment;
import sun.recover.im.fragment.SunFriendFrag;
import sun.recover.im.fragment.SunMeFrag;
import sun.recover.im.fragment.SunMsgFrag;
import sun.recover.im.fragment.SunOfficeFrag;

public class FragmentFactory {
    public static final int TAB_RECOMMEND =0;
    public static final int TAB_CATEGORY =1;
    public static final int TAB_TOP =2;
    public static final int TAB_APPMANAGER =3;
    /**
     * Static, so one cache is shared by every caller.
     */
    private static Map<Integer, BaseFragment> mFragmentMap =new HashMap<Integer, BaseFragment>();

    public static BaseFragment creatFragment(int index) {
        BaseFragment baseFragment=null;
        baseFragment =mFragmentMap.get(index);
        // For an index outside 0 to 3, the switch leaves the fragment null and that null is
        // stored. For example, index 4 returns null on every call.
        if (baseFragment == null) {
            switch (index) {
                case TAB_RECOMMEND:
                    baseFragment = SunMsgFrag.newInstance();
                    break;
                case TAB_CATEGORY:
                    baseFragment = SunFriendFrag.newInstance();
                    break;
                case TAB_TOP:
                    baseFragment = SunOfficeFrag.newInstance();
                    break;
                case TAB_APPMANAGER:
                    baseFragment = SunMeFrag.newInstance();
                    break;
                default:
                    break;
            }
            mFragmentMap.put(index, baseFragment);
        }
        return  baseFragment;
    }
}
