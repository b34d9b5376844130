/*
 * Supplies four fixed pages to a ViewPager. All views are inflated once in the constructor and
 * kept in a list, and the pager adds or removes those same views as pages come and go. Titles are
 * read from string resources into an array indexed by page position.
 */
package sun.recover.module.examine;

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

public class OfficePagerAdapter extends PagerAdapter {
    private List<View> views=new ArrayList<>();
    Context fm;
    /**
     * The constructor replaces this with four resource titles; getPageTitle indexes it directly,
     * so it must stay as long as views.
     */
    String[] pageTitile=new String[4];

    public OfficePagerAdapter(Context fm) {
        this.fm = fm;
        // Title order matches the order in which the views are added below.
        pageTitile=new String[]{fm.getString(R.string.string_waite_exam),fm.getString(R.string.string_already_exam),fm.getString(R.string.string_me_setup),fm.getString(R.string.string_send_for_me)};
        views.add(getViewA());
        views.add(getViewB());
        views.add(getViewC());
        // The third and fourth pages each get their own freshly inflated view from getViewC.
        views.add(getViewC());
    }
    public View getViewA(){
        View view= LayoutInflater.from(fm).inflate(R.layout.view_examine1,null,false);
        ListView listView=view.findViewById(R.id.listview);
    ExamineaAdapter examineaAdapter=new ExamineaAdapter(null);
    listView.setAdapter(examineaAdapter);
        return view;
    }
    public View getViewB(){
        View view= LayoutInflater.from(fm).inflate(R.layout.view_examine1,null,false);
        return view;
    }
    public View getViewC(){
        View view= LayoutInflater.from(fm).inflate(R.layout.view_examine1,null,false);
        return view;
    }
    public View getViewD(){
        View view= LayoutInflater.from(fm).inflate(R.layout.view_examine1,null,false);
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
        // The default reports POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
        // existing pages.
        return super.getItemPosition(object);
    }


    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page is keyed by its view, which instantiateItem returns.
        return view==obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in views, and instantiateItem re-adds it when the
        // page comes back.
        container.removeView(views.get(position));
    }
}
