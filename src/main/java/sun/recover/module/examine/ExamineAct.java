/*
 * Shows the examine screen: a ViewPager whose pages come from OfficePagerAdapter, with a TabLayout
 * whose tabs take their titles from that adapter.
 */
package sun.recover.module.examine;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;

public class ExamineAct extends BaseActivity {
    private void initTabLayout(ViewPager viewPager){
        TabLayout tablayout=findViewById(R.id.tablayout);
        // Unselected tabs use c999 text and the selected tab uses c333.
        tablayout.setTabTextColors(SunApp.sunApp.getResources().getColor(R.color.c999),SunApp.sunApp.getResources().getColor(R.color.c333));
        tablayout.setSelectedTabIndicatorColor(SunApp.sunApp.getResources().getColor(R.color.detection2));
        tablayout.setMinimumWidth(20);
        tablayout.setMinimumHeight(20);
        // Keeps the indicator as wide as the tab's content instead of the whole tab.
        tablayout.setTabIndicatorFullWidth(false);
        // setupWithViewPager builds tabs from the pager's current adapter titles, so onCreate must
        // set the adapter first.
        tablayout.setupWithViewPager(viewPager);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examieact);
        setHeadleftTitle(getString(R.string.string_exa));

        ViewPager viewPager=findViewById(R.id.viewPager);
        OfficePagerAdapter mExamplePagerAdapter=new OfficePagerAdapter(this);
        viewPager.setAdapter(mExamplePagerAdapter);
        initTabLayout(viewPager);


    }
}
