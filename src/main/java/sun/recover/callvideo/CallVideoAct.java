/*
 * Hosts a call screen that `startCallVideoAct` opens from the activity `BaseStack` reports as
 * current, with a `BeanCall` attached to the intent. `onCreate` reads that bean back from the
 * extra keyed by this class's simple name. `initFragment` then either removes the activity when
 * the bean is absent, or passes the bean to the video fragment under the "id" argument key and
 * shows the first listed fragment. `switchFragment` only builds a transaction that hides whichever
 * fragment is current and adds or shows the target, so its caller must commit it.
 * `currentFragment` carries the shown fragment from one switch to the next.
 */
package sun.recover.callvideo;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import sun.recover.ali.conference.help.CallVideoActImp;
import sun.recover.im.R;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

public class CallVideoAct extends CallVideoActImp {
    List<Fragment> fragments;
    /**
     * Starts as a plain placeholder so the first switch has a non-null fragment to hide before any
     * real fragment is added.
     */
    Fragment currentFragment = new Fragment();
    CallVideoF videoF = CallVideoF.newInstance();
    CallVoiceF voiceF = CallVoiceF.newInstance();
    BeanCall beanCall;

    public static void startCallVideoAct(BeanCall beanCall) {
        ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), CallVideoAct.class, beanCall);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callvideoact);
        beanCall = getIntent().getParcelableExtra(CallVideoAct.class.getSimpleName());
        initFragment();
    }

    private void initFragment() {
        if (beanCall == null) {
            // Without a bean there is nothing to show, so the activity is dropped from the stack
            // and no fragment is added.
            BaseStack.newIntance().removeActivity(CallVideoAct.class);
            return;
        }
        if (beanCall.getCallType() == 1) {//视频

        } else if (beanCall.getCallType() == 2) {//语音

        }
        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        // `CallVideoF` reads the bean back under this same "id" key in `onCreateView`, so both
        // sides must change together.
        bundle.putParcelable("id", beanCall);
        Nlog.show("callvideoAct:" + beanCall.getObjName());
        videoF.setArguments(bundle);
        fragments.add(videoF);
        fragments.add(voiceF);
        // Index 0 is the video fragment, and the transaction is committed here because
        // `switchFragment` leaves committing to its caller.
        switchFragment(fragments.get(0)).commit();
    }

    /**
     * 切换Fragment
     *
     * @param targetFragment
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        //每次选中之后，开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 未被添加, 则 add()
        if (!targetFragment.isAdded()) {
            // 隐藏当前的 fragment, add 下一个到 Activity 中
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            //这里就是初始
            //tag就是定义的一个String，就是类名
            transaction.add(R.id.callFragment, targetFragment, targetFragment.getClass().getName());
        }
        // 已被添加, 则 show()
        else {
            // 隐藏当前的 fragment, 显示需要显示的 fragment
            transaction
                    .hide(currentFragment)
                    .show(targetFragment);
        }
        // Recorded after the transaction is built, so the next switch hides this target.
        currentFragment = targetFragment;
        return transaction;
    }

    public String getMeetingId() {
        return beanCall.getMeetingId();
    }


    @Override
    public void showCallTime(String timeFormat) {

    }

}
