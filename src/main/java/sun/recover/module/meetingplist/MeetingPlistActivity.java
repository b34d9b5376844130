/*
 * Hosts a meeting's member list as two tabs, joined and not joined, in a pager that cannot be
 * swiped. startActivity stores the BeanCall under this class's simple name and the meeting id
 * under MEETING_UUID. initView reads both and builds the tabs only when a BeanCall is present.
 * Each fragment gets the same BeanCall in its own arguments bundle, keyed by that fragment's
 * simple name, which is the key JoinMeetingFragment reads in onCreateView.
 */
package sun.recover.module.meetingplist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import sun.recover.callvideo.BeanCall;
import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.adapter.NoScrollViewPager;
import sun.recover.im.adapter.PagerAdapter;

public class MeetingPlistActivity extends BaseActivity {

    private PagerAdapter mPagerAdapter;
    private NoScrollViewPager mViewPager;

    private TabLayout mTabLayout;
    private JoinMeetingFragment joinMeetingFragment;
    private NotJoinMeetingFragment outMeetingFragment;
    private List<Fragment> fragments;
    /**
     * Tab labels in pager order: index 0 for the joined fragment, index 1 for the not-joined one.
     */
    private String[] titles = {"已入会","未入会"};
    private BeanCall beanCall;
    private String meetingUuid;

    public static final String MEETING_UUID="MEETING_UUID";

    public static void startActivity(Context context, BeanCall beanCall,String meetingUuid) {
        Intent intent = new Intent(context, MeetingPlistActivity.class);
        intent.putExtra(MeetingPlistActivity.class.getSimpleName(), beanCall);
        intent.putExtra(MEETING_UUID, meetingUuid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_plist);
        setBlackHead(getString(R.string.string_meeting_member_list));
        initView();
    }


    private void initView() {
        beanCall= (BeanCall)getIntent().getParcelableExtra(MeetingPlistActivity.class.getSimpleName());
        meetingUuid= getIntent().getStringExtra(MEETING_UUID);
        // Without a BeanCall, the tab layout and pager never get an adapter.
        if (beanCall!=null){
            mTabLayout = findViewById(R.id.tabLayout);
            mViewPager = findViewById(R.id.viewPager);
            mViewPager.setNoScroll(true);
            // With only two pages, this limit keeps both fragments created while switching tabs,
            // so neither rebuilds its view on return.
            mViewPager.setOffscreenPageLimit(2);
            initViewPagerFragment();
        }
        getMeetingPList();

    }

    public void getMeetingPList(){


    }

    private void initViewPagerFragment() {

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        fragments = new ArrayList<>();
        joinMeetingFragment = JoinMeetingFragment.newInstance();
        Bundle bundleJoin = new Bundle();
        // This key must match the one JoinMeetingFragment reads in onCreateView, or that fragment
        // cannot get the BeanCall.
        bundleJoin.putParcelable(JoinMeetingFragment.class.getSimpleName(), beanCall);
        joinMeetingFragment.setArguments(bundleJoin);
        fragments.add(joinMeetingFragment);

        outMeetingFragment = NotJoinMeetingFragment.newInstance();
        Bundle bundleNot = new Bundle();
        bundleNot.putParcelable(NotJoinMeetingFragment.class.getSimpleName(), beanCall);
        outMeetingFragment.setArguments(bundleNot);
        fragments.add(outMeetingFragment);
        mPagerAdapter.setTitles(titles);
        mPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(mPagerAdapter);
        // Runs after the pager has its adapter, so TabLayout can create one tab per page from it.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
