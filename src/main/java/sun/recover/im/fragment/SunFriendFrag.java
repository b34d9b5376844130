/*
 * Shows the contacts page: a list of top-level companies under the company name, a group entry,
 * and a search box that swaps the company list for a list of matching users. The search callback
 * picks which user field to query from the shape of the typed word, stores the result in items,
 * and setAdapter builds a fresh adapter over that list. Tapping a result opens that user's
 * details, and clearing the search box brings the company list back.
 */
package sun.recover.im.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;
import com.chs.filepicker.filepicker.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.GroupListAct;
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.adapter.TextFriendAdapter;
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.company.InfoCompany;
import sun.recover.im.db.BeanCompany;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.StringUtil;
import sun.recover.widget.SerachFragment;

public class SunFriendFrag extends BaseFragment {
    private TextView tvCompany;

    private LinearLayout contentLayout;
    private RecyclerView searchList;
    ListView listView;
    List<BeanCompany> companySubs = new ArrayList<>();
    public BaseRecycleAdapter commonAdapter = null;
    /**
     * Holds the latest search result; the item click handler reads from it at tap time, so it must
     * stay the same list the current adapter was given.
     */
    private List<USer> items = new ArrayList<>();

    public static SunFriendFrag newInstance() {
        SunFriendFrag fragment = new SunFriendFrag();
        return fragment;
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_friend,container,false);
        SerachFragment serachFrg = view.findViewById(R.id.serachFrg);

        contentLayout = view.findViewById(R.id.contentLayout);

        serachFrg.setTitle(getString(R.string.string_search_hind));
        serachFrg.setBgcolor(getContext().getResources().getColor(R.color.f0f5f8));
        listView = view.findViewById(R.id.listview);
        tvCompany = view.findViewById(R.id.tvCompany);
        TextView tvGroup = view.findViewById(R.id.tvGroup);
        tvGroup.setOnTouchListener(new NPressColor());
        tvGroup.setOnClickListener(v -> {
            ActJumpUtils.nextAct(getActivity(), GroupListAct.class);

        });
        searchList = view.findViewById(R.id.searchList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchList.setLayoutManager(layoutManager);
        serachFrg.setSerachCallback(new SerachFragment.SerachCallback() {
            @Override
            public void serachCallBack(String word) {
                if (!TextUtils.isEmpty(word)){

                    items.clear();
                    // Order of checks: a word starting with a Chinese character, or one
                    // StringUtil.isENChar accepts, is taken as a name; else an email form searches
                    // the email field; anything else, such as digits, is tried as both job number
                    // and phone number.
                    if (StringUtil.isChinese(word.charAt(0)) || StringUtil.isENChar(word)){
                        items = USer.getUserByFiled("realName", word);
                    }
                    else if (StringUtil.isEmail(word)){
                        items = USer.getUserByFiled("email",word);
                    }
                    else {
                        // Both result lists are appended to items as they come, with no merging of
                        // users found by both fields.
                        List<USer> item1 = USer.getUserByFiled("jobNumber",word);
                        List<USer> item2 = USer.getUserByFiled("cellphone",word);
                        items.addAll(item1);
                        items.addAll(item2);
                    }


                    // When nothing matches, the search list shows empty.
                    if (items != null){

                        // Results replace the company content until the search word is cleared.
                        contentLayout.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                        // A new adapter is built for each search instead of updating the old one,
                        // so the click handler always reads the current items.
                        setAdapter();
                    }
                }else {

                    contentLayout.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }

            }
        });
        refreshData();
        return view;
    }

    /**
     * Rebuilds the company list adapter from companies stored with parent id "0"; it uses listView
     * and tvCompany, so it must run after onCreateView has set them.
     */
    public void refreshData() {
        companySubs = BeanCompany.getParentId("0");
        tvCompany.setText(InfoCompany.getCompanyName());
        TextFriendAdapter bAdapter = new TextFriendAdapter(companySubs,getContext());
        listView.setAdapter(bAdapter);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    public void getGroup(View v){
    }


    public void setAdapter(){
        commonAdapter = new BaseRecycleAdapter<USer>(R.layout.org_user_1, items) {
            @Override
            public void onCoverViewHolder(BaseViewHolder viewHolder, USer data) {
                viewHolder.setText(R.id.nameTv,data.getRealName());

                viewHolder.setImageByUrlRound(R.id.imgview,data.getAvatar(),5);
            }

        };
        commonAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Opens the details page from the activity on top of BaseStack, passing the tapped
                // user.
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(),USerInfoAct.class,items.get(position));
            }
        });
        searchList.setAdapter(commonAdapter);
    }

}
