/*
 * Shows a company's organisation one level at a time: the id passed in the intent selects a
 * starting entry, the departments that BeanCompany.getParentId returns for it fill listOrg, and
 * its members fill listUser. Tapping a department adds it to the orgClick breadcrumb and reloads
 * both lists through loadOrg and loadUSer. Tapping a breadcrumb entry reloads that level, and the
 * company's own id is mapped to the root id "0". Both lists are sized to show every row without
 * scrolling. A search box swaps the main view for a list of users whose real name contains the
 * typed word.
 */
package sun.recover.im.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.adapter.AdapterUSer;
import sun.recover.im.adapter.OrgAdpater;
import sun.recover.im.company.InfoCompany;
import sun.recover.im.db.BeanCompany;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;
import sun.recover.widget.NHorizontalLayout;
import sun.recover.widget.SerachFragment;

/**
 * 组织架构界面
 */
public class ImOrg extends BaseActivity {
  /**
   * Starts ImOrg from whatever activity BaseStack reports as current, passing companyId under the
   * key of ImOrg's simple class name, which onCreate reads back.
   */
  public static void startImOrg(String companyId) {
    Intent intent = new Intent(BaseStack.newIntance().currentActivity(), ImOrg.class);
    intent.putExtra(ImOrg.class.getSimpleName(), companyId);
    BaseStack.newIntance().currentActivity().startActivity(intent);
  }

  ListView listUser;
  ListView listOrg;
  AdapterUSer adapterUSer;
  OrgAdpater adpaterOrg;
  NHorizontalLayout orgClick;
  /**
   * Message codes for handler: ORGUSER redraws the user list and ORGDEPARMENT redraws the
   * department list.
   */
  public static final int ORGUSER = 290;
  public static final int ORGDEPARMENT = 4641;

  /**
   * Set while loadUSer or loadOrg is refreshing; the breadcrumb callback ignores taps while either
   * one is true.
   */
  volatile boolean isLoadingUser = false;
  volatile boolean isLoadingGroup = false;
  /**
   * uSerList and orgList back the two lists on screen; allUSer and serarUSer hold the search query
   * result and its filtered subset.
   */
  List<USer> uSerList = new ArrayList<>();
  List<USer> allUSer = new ArrayList<>();
  List<USer> serarUSer = new ArrayList<>();
  List<BeanCompany> orgList = new ArrayList<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.imorg);
    setHeadleftTitle(getString(R.string.string_organization));
    findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
    listUser = findViewById(R.id.listUser);
    listOrg = findViewById(R.id.listOrg);
    String id = getIntent().getStringExtra(ImOrg.class.getSimpleName());
    BeanCompany beanCompany = BeanCompany.getBeanCompany(id);
    // orgClick must be bound here, before initOrgUser, because the department adapter's callback
    // writes to it.
    initOrgClick(beanCompany);
    initFrg();
    initOrgUser(beanCompany);
  }

  private void initOrgClick(BeanCompany beanCompany) {
    orgClick = findViewById(R.id.orgClick);
    orgClick.setText(InfoCompany.getCompanyName(), InfoCompany.getCompanyId());
    // If the lookup returns null, the breadcrumb holds only the company root, both lists stay
    // empty, and handler hides them.
    if (beanCompany != null)
      orgClick.addItem(beanCompany.getName(), beanCompany.getId());
    orgClick.setCallBack(new NHorizontalLayout.CallBack() {
      @Override
      public void callback(String tag) {
        if (!isLoadingUser && !isLoadingGroup) {
          // The company entry stands for the top level, which is queried with the id "0"; loadUSer
          // treats "0" as having no users.
          if (tag.equals(InfoCompany.getCompanyId())) {
            loadOrg("0");
            loadUSer("0");
          } else {
            loadOrg(tag);
            loadUSer(tag);
          }
        }
      }
    });
  }

  private void initOrgUser(BeanCompany beanCompany) {
    if (beanCompany != null) {
      // These assignments replace the list objects with the query results instead of copying into
      // them; later loads clear and refill these same lists.
      uSerList = USer.departmentIdQureyUser(beanCompany.getId());
      orgList = BeanCompany.getParentId(beanCompany.getId());
    }
    // Both messages are handled after onCreate returns, on the thread that created handler.
    handler.sendEmptyMessage(ORGUSER);
    handler.sendEmptyMessage(ORGDEPARMENT);
  }

  Handler handler = new Handler() {
    @Override
    public void handleMessage(@NonNull Message msg) {
      if (msg.what == ORGUSER) {
        int size = uSerList.size();
        if (size <= 0) {
          listUser.setVisibility(View.GONE);
          return;
        }
        listUser.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = listUser.getLayoutParams();
        float rowHeight = getResources().getDimension(R.dimen.ten50);
        // The height covers every row, so the list never scrolls on its own; for example, 3 rows
        // at 100.4 px give 301.2 + 0.5 = 301.7, truncated to 301.
        layoutParams.height = (int) (size * rowHeight + 0.5);
        listUser.setLayoutParams(layoutParams);
        adapterUSer = new AdapterUSer(uSerList, ImOrg.this);
        listUser.setAdapter(adapterUSer);
      } else if (msg.what == ORGDEPARMENT) {
        int size = orgList.size();
        if (size <= 0) {
          listOrg.setVisibility(View.GONE);
          return;
        }
        listOrg.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = listOrg.getLayoutParams();
        float rowHeight = getResources().getDimension(R.dimen.ten50);
        layoutParams.height = (int) (size * rowHeight + 0.5);
        listOrg.setLayoutParams(layoutParams);
        // The adapter is rebuilt rather than notified, which also reattaches the item callback.
        initOrgAdapter();
      }
    }
  };

  public void initOrgAdapter() {
    adpaterOrg = new OrgAdpater(orgList, this);
    adpaterOrg.setCallBack(new OrgAdpater.CallBack() {
      @Override
      public void callBack(BeanCompany tableOrg) {
        String orgName = tableOrg.getName();
        orgClick.addItem(orgName, tableOrg.getId());
        loadOrg(tableOrg.getId());
        loadUSer(tableOrg.getId());
      }
    });
    listOrg.setAdapter(adpaterOrg);
  }

  private void loadOrg(String id) {
    isLoadingGroup = true;
    // The query runs on the calling thread and only the view update is posted, so isLoadingGroup
    // stays true until that posted task ends.
    orgList.clear();
    orgList.addAll(BeanCompany.getParentId(id));
    SunApp.getHandler().post(new Runnable() {
      @Override
      public void run() {
        int size = orgList.size();
        if (size <= 0) {
          isLoadingGroup = false;
          listOrg.setVisibility(View.GONE);
          return;
        }
        listOrg.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = listOrg.getLayoutParams();
        float rowHeight = getResources().getDimension(R.dimen.ten50);
        layoutParams.height = (int) (size * rowHeight + 0.5);
        listOrg.setLayoutParams(layoutParams);
        initOrgAdapter();
        isLoadingGroup = false;
      }
    });
  }

  private void loadUSer(String id) {
    isLoadingUser = true;
    uSerList.clear();
    // The root id "0" has no users: the list is emptied and ORGUSER hides it without running a
    // query.
    if (id.equals("0")) {
      isLoadingUser = false;
      handler.sendEmptyMessage(ORGUSER);
      return;
    }
    uSerList.addAll(USer.departmentIdQureyUser(id));
    SunApp.getHandler().post(new Runnable() {
      @Override
      public void run() {
        int size = uSerList.size();
        if (size <= 0) {
          isLoadingUser = false;
          listUser.setVisibility(View.GONE);
          return;
        }
        listUser.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = listUser.getLayoutParams();
        float rowHeight = getResources().getDimension(R.dimen.ten50);
        layoutParams.height = (int) (size * rowHeight + 0.5);
        listUser.setLayoutParams(layoutParams);
        adapterUSer = new AdapterUSer(uSerList, ImOrg.this);
        listUser.setAdapter(adapterUSer);
        isLoadingUser = false;
      }
    });
  }

  SerachFragment serachFragment;
  ViewGroup mainView;
  ListView searchUser;
  AdapterUSer searUseradpter;

  private void initFrg() {
    serachFragment = findViewById(R.id.serachFrag);
    mainView = findViewById(R.id.mainView);
    searchUser = findViewById(R.id.searchUser);
    searUseradpter = new AdapterUSer(serarUSer, ImOrg.this);
    searchUser.setAdapter(searUseradpter);
    serachFragment.setSerachCallback(new SerachFragment.SerachCallback() {
      @Override
      public void serachCallBack(String serchWord) {
        // An empty word restores the main view and hides the result list; allUSer and serarUSer
        // keep the last results.
        if (serchWord.length() > 0) {
          serarUSer.clear();
          // allUSer is filled again for each word, then filtered by realName.
          allUSer.clear();
          List<USer> uSers = USer.getUserByFiled("realName", serchWord);
          if (uSers != null)
            allUSer.addAll(uSers);
          for (int i = 0; i < allUSer.size(); i++) {
            // Only users whose real name contains the word are kept, and String.contains makes
            // this match case-sensitive.
            if (allUSer.get(i).getRealName().contains(serchWord)) {
              serarUSer.add(allUSer.get(i));
            }
          }
          searUseradpter = new AdapterUSer(serarUSer, ImOrg.this);
          searchUser.setAdapter(searUseradpter);
          mainView.setVisibility(View.GONE);
          searchUser.setVisibility(View.VISIBLE);
        } else {
          mainView.setVisibility(View.VISIBLE);
          searchUser.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Pending ORGUSER and ORGDEPARMENT messages are dropped so they don't touch views after
    // destruction; tasks posted to SunApp.getHandler() are not removed here.
    if (handler != null)
      handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

}
