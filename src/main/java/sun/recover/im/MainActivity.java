/*
 * Hosts the app's home screen. It holds four fragments (messages, contacts, office, me) in a
 * ViewPager that cannot be swiped, linked to a TabLayout with custom tab views, plus a header
 * whose video button shows only on the messages tab. onCreate builds the UI and registers a
 * network receiver. A background thread then loads first-login data, refreshes the token, starts
 * the background service and registers a screen on/off receiver; onDestroy undoes both
 * registrations and stops the service. Other code reaches the fragments through forwarding
 * methods, several of which do nothing while the fragment is null, and EventBus refresh events
 * choose which fragments reload.
 */
package sun.recover.im;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sun.recover.bean.EventBean;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.act.login.LoginPhone;
import sun.recover.im.act.mainmsg.MsgItemChoose;
import sun.recover.im.adapter.NoScrollViewPager;
import sun.recover.im.adapter.PagerAdapter;
import sun.recover.im.db.MsgChat;
import sun.recover.im.fragment.SunFriendFrag;
import sun.recover.im.fragment.SunMeFrag;
import sun.recover.im.fragment.SunMsgFrag;
import sun.recover.im.fragment.SunOfficeFrag;
import sun.recover.im.tools.NetStateReceiverUtils;
import sun.recover.im.widget.HeadCommen;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.service.ScreenBroadcastReceiver;
import sun.recover.service.ServiceHandler;
import sun.recover.utils.PopViewUtil;
import sun.recover.utils.SharedPreferencesUtil;
import sun.recover.utils.SystemUtil;
import sun.recover.utils.T;
import sun.subaux.backstage.app.HttpApps;
import sun.subaux.backstage.bean.BeanHttpResponse;
import sun.subaux.backstage.company.HttpCompany;
import sun.subaux.backstage.user.HttpUserLogin;
import sun.subaux.im.ReadServerMsgThread;
import sun.subaux.im.UdpClientSocket;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.response.IResponseHandler;

//主页面包含4大模块
public class MainActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private List<Fragment> fragments;
    /**
     * Tab labels handed to the adapter; the custom tab views set later show string resources
     * instead, and itemSelected matches against those resource strings.
     */
    private String[] titles = {"消息", "通讯录", "办公", "我的"};
    /**
     * Unread badge under the tabs, looked up lazily on the main thread by setMsgCount.
     */
    private TextView msgCount;
    private HeadCommen headCommen;
    /**
     * Kept as fields so the forwarding methods can reach each page; they stay null until
     * initViewPagerFragment has run.
     */
    SunMsgFrag sunMsgFrag;
    SunFriendFrag sunFriendFrag;
    SunOfficeFrag sunOfficeFrag;
    SunMeFrag sunMeFrag;
    private LinearLayout rootView;
    /**
     * Request code passed to the video popup so its result can be matched.
     */
    public final static int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        registerEventBus();
        BaseStack.newIntance().removeActivity(LoginPass.class);
        BaseStack.newIntance().removeActivity(LoginPhone.class);
        rootView = findViewById(R.id.topmain);
        // Kept in a field so onDestroy can unregister it; it listens for connectivity changes
        // through getNetStataFilter.
        netStateReceiverUtils = new NetStateReceiverUtils();
        registerReceiver(netStateReceiverUtils, getNetStataFilter());
        headCommen = findViewById(R.id.headcommen);
        // initView uses headCommen for the video button and the header mode, so the header must be
        // looked up first.
        initView();
        // Network and service start-up run off the main thread in this order: first-login data,
        // token refresh, login flag, version check, a one-second pause, service start, then the
        // screen receiver and the battery prompt.
        new Thread() {
            // The battery-optimization calls at the end are tied to API 23 (M), which this
            // annotation declares.
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void run() {
                super.run();
                //未登录过时加载初始化数据
                if (!USerUtils.getLoginStatus()) {
                    HttpCompany.getCompany();
                    HttpApps.getApps();
                    HttpApps.getMicroAppList();
                    HttpUserLogin.getMyGroups(MeUtils.getId() + "");
                    HttpCompany.getDepartMentList();
                    // Employee paging is reset to the first page before the fetch, so a repeat
                    // load starts from the beginning.
                    HttpCompany.pageIndex = 1;
                    HttpCompany.getEmployees();
                    HttpUserLogin.getGroupList();
                }
                //刷新token
                refreshToken();
                // Set after the loads, so later launches skip the first-login block above.
                USerUtils.setLoginStatus(true);

                //获取版本信息
                HttpApps.updataVersion(MainActivity.this);
                // If the sleep is interrupted, the service start is skipped, but the screen
                // receiver and the battery check below still run.
                try {
                    sleep(1000);

                    ServiceHandler.me();
                    ServiceHandler.startService(MainActivity.this, 1, null);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Called from this background thread; screenReceiver is volatile so onDestroy on
                // the main thread sees the assignment.
                registerScreenAction();
                if(!SystemUtil.isIgnoringBatteryOptimizations(MainActivity.this)){
                    SystemUtil.requestIgnoreBatteryOptimizations(MainActivity.this);
                }
            }
        }.start();
    }

    /**
     * 注册屏幕点亮和熄灭屏幕广播
     */
    private volatile ScreenBroadcastReceiver screenReceiver;

    /**
     * The field is assigned only after registration, so onDestroy only unregisters a receiver that
     * was actually registered.
     */
    public void registerScreenAction(){
        ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, intentFilter);
        screenReceiver = receiver;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of BACK is consumed; other keys and the back key's up event go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //返回键回到桌面，不关闭页面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // ACTION_MAIN with CATEGORY_HOME targets the launcher, so the activity stays alive in
            // the background.
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动来源标志，为333时重新连接消息服务
     */
    int fromValue = 0;

    private void initView() {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        // Swiping is off, so pages change only through the tabs.
        mViewPager.setNoScroll(true);
        // A limit of 4 with four pages keeps every fragment alive instead of letting off-screen
        // ones be destroyed.
        mViewPager.setOffscreenPageLimit(4);
        initViewPagerFragment();
        headCommen.getVideoImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopViewUtil.me().showVideoPop(MainActivity.this, rootView, REQUEST_CODE);
            }
        });
    }

    /**
     * 加载 ViewPager-Fragment
     */
    private void initViewPagerFragment() {
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // The order here fixes the page index (0 messages, 1 contacts, 2 office, 3 me), which must
        // match titles and the getTabAt indices below.
        fragments = new ArrayList<>();
        sunMsgFrag = sunMsgFrag.newInstance();
        fragments.add(sunMsgFrag);
        sunFriendFrag = sunFriendFrag.newInstance();
        fragments.add(sunFriendFrag);
        sunOfficeFrag = sunOfficeFrag.newInstance();
        fragments.add(sunOfficeFrag);
        sunMeFrag = sunMeFrag.newInstance();
        fragments.add(sunMeFrag);

        mPagerAdapter.setTitles(titles);
        mPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so it must run before getTabAt,
        // which would otherwise find no tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Custom views replace the default tab content; their text is what itemSelected and
        // itemUnselected compare against.
        mTabLayout.getTabAt(0).setCustomView(tabIcon(getStringById(R.string.home_msg), R.drawable.home_msg_icon));
        mTabLayout.getTabAt(1).setCustomView(tabIcon(getStringById(R.string.home_fri), R.drawable.home_fri_icon));
        mTabLayout.getTabAt(2).setCustomView(tabIcon(getStringById(R.string.home_office), R.drawable.home_office_icon));
        mTabLayout.getTabAt(3).setCustomView(tabIcon(getStringById(R.string.home_me), R.drawable.home_me_icon));

        // Handles user tab changes; the position worked out from the tab text tells the header
        // which mode to show.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabtext = tab.getCustomView().findViewById(R.id.tabtext);
                ImageView tabicon = tab.getCustomView().findViewById(R.id.tabicon);
                int position = itemSelected(tabtext, tabicon);
                headCommen.setHomeStatus(position);
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabtext = tab.getCustomView().findViewById(R.id.tabtext);
                ImageView tabicon = tab.getCustomView().findViewById(R.id.tabicon);
                itemUnselected(tabtext, tabicon);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 is already selected when the listener is added, so no callback fires for it; its
        // selected look and header state are applied by hand here.
        TextView tabtext = mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabtext);
        ImageView tabicon = mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabicon);
        itemSelected(tabtext, tabicon);
        headCommen.setHomeStatus(0);
    }

    /**
     * Gets the position by comparing the tab text with the four string resources, swaps in the
     * highlighted icon and darkens the text. For example, text equal to home_fri gives icon_lxrxz
     * and position 1, and the video button is hidden. Text that matches none of them leaves the
     * icon unchanged and returns 0.
     */
    public int itemSelected(TextView tabtext, ImageView im) {
        String itemTitle = (String) tabtext.getText().toString();
        tabtext.setTextColor(getResources().getColor(R.color.c333));
        int position = 0;
        if (itemTitle.equals(getStringById(R.string.home_msg))) {
            im.setImageResource(R.mipmap.icon_xxxz);
            position = 0;
        } else if (itemTitle.equals(getStringById(R.string.home_fri))) {
            im.setImageResource(R.mipmap.icon_lxrxz);
            position = 1;

        } else if (itemTitle.equals(getStringById(R.string.home_office))) {
            im.setImageResource(R.mipmap.icon_bgxz);
            position = 2;
        } else if (itemTitle.equals(getStringById(R.string.home_me))) {
            im.setImageResource(R.mipmap.icon_wdxz);
            position = 3;
        }
        if (position == 0) {
            // 0 equals View.VISIBLE, so the video button shows only on the messages tab.
            headCommen.showVideoImg(0);
        } else {
            headCommen.showVideoImg(View.GONE);
        }
        return position;
    }

    /**
     * Counterpart of itemSelected: grey text and the default icon for the tab's title; text that
     * matches nothing only changes colour.
     */
    public void itemUnselected(TextView tabtext, ImageView im) {
        String itemTitle = (String) tabtext.getText().toString();
        tabtext.setTextColor(getResources().getColor(R.color.c999));
        if (itemTitle.equals(getStringById(R.string.home_msg))) {
            im.setImageResource(R.mipmap.icon_xxmr);
        } else if (itemTitle.equals(getStringById(R.string.home_fri))) {
            im.setImageResource(R.mipmap.icon_txlmr);
        } else if (itemTitle.equals(getStringById(R.string.home_office))) {
            im.setImageResource(R.mipmap.icon_bgmr);
        } else if (itemTitle.equals(getStringById(R.string.home_me))) {
            im.setImageResource(R.mipmap.icon_wdmr);
        }
    }

    public void addMsg(MsgChat msgChat) {
        // Before the messages page exists, the message is still counted as unread through
        // MsgChat.upAddUnread.
        if (sunMsgFrag == null) {
            MsgChat.upAddUnread(msgChat);
            return;
        }
        SunApp.sunApp.runMainHandler(() -> sunMsgFrag.addMsg(msgChat)); // the list changes on the main thread only
    }

    //设置或取消底部小红点
    public void setMsgCount(int count) {
        // Posted to the main handler so callers on any thread can update the badge.
        SunApp.sunApp.runMainHandler(new Runnable() {
            @Override
            public void run() {
                if (msgCount == null)
                    msgCount = findViewById(R.id.msgCount);
                // Zero hides the badge; any other value, including a negative one, is shown as its
                // number, e.g. 5 shows "5".
                if (count == 0) {
                    msgCount.setVisibility(View.GONE);
                } else {
                    msgCount.setText(count + "");
                    msgCount.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    //对话即弹出消息项目选择框，同时记录当前的坐标位置
    private Point point = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Saves the raw screen position of every press before normal dispatch, so a later
        // long-press menu opens where the finger went down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
            //屏幕上被点击点的坐标使用ev.getRawX()和getRawY()获取。
            //而点所在的view的位置使用getX()和getY()获取。
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses the point saved by the last ACTION_DOWN; load runs on the calling thread and only show
     * is moved to the UI thread.
     */
    public void showFloatMenu(final MsgChat msgChat) {
        MsgItemChoose msgItemChoose = new MsgItemChoose();
        msgItemChoose.load(MainActivity.this, msgChat, sunMsgFrag.getMsgItemChoose());
        runOnUiThread(() -> msgItemChoose.show(point));
    }

    NetStateReceiverUtils netStateReceiverUtils;

    /**
     * Forwards the connectivity state to the messages page; nothing happens before that page
     * exists.
     */
    public void showNetStatus(boolean is) {
        if (sunMsgFrag != null)
            sunMsgFrag.showNetStatus(is);
    }

    //广播检测网络状态
    protected IntentFilter getNetStataFilter() {
        IntentFilter filter = new IntentFilter();
        // Only this action is matched, so the receiver registered with this filter gets each
        // connectivity-change broadcast.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    /**
     * 消息item长安操作处理
     *
     * @param msgChat
     */
    public void msgFrgSetTop(MsgChat msgChat, boolean stata) {
        // Ignored while the messages page is null; stata is passed through unchanged.
        if (sunMsgFrag == null) return;
        sunMsgFrag.isTop(msgChat, stata);
    }

    public void isNoDisturb(MsgChat msgChat, boolean stata) {
        if (sunMsgFrag == null) return;
        sunMsgFrag.isNoDisturb(msgChat, stata);
    }

    public void delMsgChat(MsgChat msgChat) {
        if (sunMsgFrag == null) return;
        // Posted to the main handler like addMsg, whereas the pin and do-not-disturb calls run on
        // the caller's thread.
        SunApp.sunApp.runMainHandler(() -> sunMsgFrag.delMsgChat(msgChat));
    }

    public void upIcon() {
        if (sunMeFrag == null) return;
        // A new main-looper Handler makes the avatar refresh run on the UI thread whatever thread
        // calls upIcon.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sunMeFrag.upIcon();
            }
        });
    }

    /**
     * Inflates one tab view with no parent container; the text set here later identifies the tab
     * in itemSelected and itemUnselected.
     */
    private View tabIcon(String name, int iconID) {
        View newtab = LayoutInflater.from(MainActivity.this).inflate(R.layout.tablayout_item, null);
        TextView tv = newtab.findViewById(R.id.tabtext);
        tv.setText(name);
        ImageView im = newtab.findViewById(R.id.tabicon);
        im.setImageResource(iconID);
        return newtab;
    }

    /**
     * Delivered on the main thread. The first string reloads only the office page and the second
     * only the contacts page, each returning early. Any other content reloads both the messages
     * and contacts pages, skipping any that are still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventBean.RefreshEvent event) {
        if (event.getContent().equals("更新应用")) {
            if (sunOfficeFrag == null) return;
            sunOfficeFrag.refreshData();
            return;
        }
        if (event.getContent().equals("更新群组")) {
            if (sunFriendFrag == null) return;
            sunFriendFrag.refreshData();
            return;
        }
        if (sunMsgFrag != null)
            sunMsgFrag.refreshData();
        if (sunFriendFrag != null)
            sunFriendFrag.refreshData();
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy; screenReceiver may still be null
        // if the background thread has not reached registerScreenAction.
        if (netStateReceiverUtils != null)
            unregisterReceiver(netStateReceiverUtils);
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        super.onDestroy();
        // The background service is stopped after the activity's own teardown.
        ServiceHandler.me();
        ServiceHandler.stopService(MainActivity.this);
        headCommen.destory();
    }

    /**
     * Sends the stored refresh token as the JSON body of a POST and, on success, writes the new
     * token pair back to preferences.
     */
    public void refreshToken() {
        //每次启动App 刷新一次token  如果失败就3秒后重试
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        postBuilder.url("https://203.0.113.10:22001/sso-server/api/refresh");
        postBuilder.jsonParams(USerUtils.getreToken());
        postBuilder.enqueueSync(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // The body is read once into a string, which is then parsed.
                    String result = response.body().string();
                    Nlog.show("刷新token");
                    BeanHttpResponse httpResponse = JSON.parseObject(result, BeanHttpResponse.class);
                    // A non-zero code shows the server message and stops without a retry, leaving
                    // the old tokens in place.
                    if (httpResponse.getCode() != 0) {
                        T.show(httpResponse.getMessage());
                        return;
                    }
                    String accessToken = httpResponse.getData().getAccessToken();
                    String getRefreshToken = httpResponse.getData().getRefreshToken();
                    // Both tokens go into the "userinfo" preferences under the keys "token" and
                    // "retoken".
                    SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, "userinfo", "token", accessToken);
                    SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, "userinfo", "retoken", getRefreshToken);
                    Nlog.show("刷新token陈工");
                } catch (IOException e) {
                    e.printStackTrace();
                    //3秒后重新获取
                    SunApp.getHandler().postDelayed(() -> refreshToken(), 3000L);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                //3秒后重新获取
                SunApp.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshToken();
                    }
                }, 3000L);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    private void isLoadServer() {
        // The launch extra is keyed by the simple name "MainActivity" and is 2 when absent.
        fromValue = getIntent().getIntExtra(MainActivity.class.getSimpleName(), 2);
        if (fromValue == 333) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Credentials are set on the UDP client before the reader thread starts;
                        // any exception is only logged.
                        UdpClientSocket.getInstance().setName(USerUtils.getLoginName());
                        UdpClientSocket.getInstance().setPass(USerUtils.getLoginPass());
                        new Thread(ReadServerMsgThread.getInstance()).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Nlog.show("启动错误");
                    }
                }
            }.start();
        }
    }
}
