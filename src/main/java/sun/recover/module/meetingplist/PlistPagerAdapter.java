/*
 * Supplies a ViewPager with two fixed pages built in the constructor, titled joined (已入会) and not
 * joined (未入会). Each page is a view_examine1 layout, and the first one also gets an
 * ExamineaAdapter on its list. instantiateItem adds the prebuilt view and returns it as the page
 * key, isViewFromObject matches by identity, and destroyItem removes it again, so the same two
 * views are reused.
 */
package sun.recover.module.meetingplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.module.examine.ExamineaAdapter;

public class PlistPagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<View>();
    /**
     * getPageTitle reads these fixed titles, not the titles passed to the constructor; indexes 0
     * and 1 match the two pages.
     */
    String [] pageTitile = {"已入会","未入会"};
    Context context;
    private String[] titles;
    /**
     * Builds both pages at once, so getCount returns 2.
     */
    public PlistPagerAdapter(Context context,String[] titles){
        this.context=context;
        this.titles = titles;
        views.add(getViewA());
        views.add(getViewB());
    }
    public View getViewA()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_examine1,null,false);
        ListView listView = view.findViewById(R.id.listview);
        ExamineaAdapter examineaAdapter = new ExamineaAdapter(null);
        listView.setAdapter(examineaAdapter);
        return view;
    }
    public View getViewB()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_examine1,null,false);
        return view;
    }
    @Override
    public int getCount() {
        return views.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitile[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position rather than through the passed object; both refer to the
        // same view, since instantiateItem returned it.
        container.removeView(views.get(position));
    }
}
