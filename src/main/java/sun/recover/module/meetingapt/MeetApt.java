/*
 * Builds the meeting booking screen. It shows a six-row form (title, type, date, time, repeat
 * cycle and password switch) and a grid of invited contacts that ends in an add tile. Each picker
 * writes its choice into a CachAptBean and then calls showItemContent. showItemContent updates the
 * row and calls changeBtState, so the submit button is enabled only when the bean reports every
 * field written and at least one contact sits before the add tile. On submit, the bean and the
 * grid are copied into a MeetAptBean and sent with HttpMeeting.createrOppointment. Contact and
 * password choices come back through onActivityResult.
 */
package sun.recover.module.meetingapt;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;
import com.chs.filepicker.filepicker.adapter.BaseViewHolder;
import com.chs.filepicker.filepicker.adapter.CommonAdapter;
import com.chs.filepicker.filepicker.adapter.ViewHolder;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.creatergroup.BeanCreaterIm;
import sun.recover.im.act.creatergroup.CreaterImOrg;
import sun.recover.im.db.USer;
import sun.recover.module.meetingpass.MeetingPassActivity;
import sun.recover.utils.RandomUtil;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.im.SystemUtil;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 会议预约-创建会议室
 */
public class MeetApt extends BaseActivity {
    /**
     * Form rows. Their order matters because showItemContent and onCreate address rows by
     * position: 0 title, 1 type, 2 date, 3 time, 4 cycle, 5 password.
     */
    private List<MeetAptItem> items;
    /**
     * Invitees shown in the grid. The add placeholder from initGride stays at the last index
     * because new contacts are inserted at index 0, so size() minus one is the number of real
     * contacts.
     */
    private List<ContactBean> itemsGrides;
    private GridView gridview;
    private RecyclerView recyclerView;
    public BaseRecycleAdapter commonAdapter = null;
    public CommonAdapter commonGrideAdapter = null;
    private RelativeLayout root;
    private RelativeLayout passwordLayout;
    /**
     * Holds the values picked so far. The type is kept as display text and turned into a key only
     * on submit, while the cycle is kept as a RepeatEnum.
     */
    private CachAptBean aptBean;
    private TextView meeting_password;
    private Button rightBt;
    /**
     * Request code for the contact picker opened from the grid's add tile.
     */
    private final int REQUEST_CODE = 100;
    /**
     * Request code for MeetingPassActivity; its reply replaces the generated password.
     */
    private final int REQUEST_PASSWORD_CODE = 200;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化数据
        setContentView(R.layout.meetapt);
        setHeadleftTitle(getString(R.string.string_oppointment_meeting));
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridview = findViewById(R.id.gridview);
        root = findViewById(R.id.root);
        passwordLayout = findViewById(R.id.password_layout);
        meeting_password = findViewById(R.id.meeting_password);
        findViewById(R.id.rightImg).setVisibility(View.GONE);
        rightBt = findViewById(R.id.rightBt);
        rightBt.setVisibility(View.VISIBLE);
        initAdapter();
        initGride();
        // aptBean must exist before initPassword, which writes into it, and before any picker or
        // watcher fires. initAdapter and initGride only build views, so they can run first.
        aptBean = new CachAptBean();
        initPassword();
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存预约会议请求封装
                final MeetAptBean meetAptBean = new MeetAptBean();
                meetAptBean.setAppId(aptBean.getAppId());//APPID

                meetAptBean.setAppName(aptBean.getAppName());//应用名称

                //日期处理
                String date = aptBean.getDate().replace(getString(R.string.string_year), "-")
                        .replace("月", "-")
                        .replace("日", "");
                // The date was converted above: the year marker from string_year becomes '-', 月
                // becomes '-' and 日 is dropped. A space, the start time and ':00' are then
                // appended to form the begin time; the end time below is built the same way.
                meetAptBean.setBegTime(date + " " + aptBean.getStartTime() + ":00");//开始时间

                meetAptBean.setComment(aptBean.getTitle());//备注

                meetAptBean.setCreator(MeUtils.getId()+"");//创建者

                meetAptBean.setDevices("");//设备拼接(,)

                meetAptBean.setEndTime(date + " " + aptBean.getEndTime() + ":00");//结束时间

                meetAptBean.setMeetingCode(aptBean.getMeetCode());//会议号

                // Builds the member list with the creator's id first, then each grid contact's id.
                // The loop stops before the last index so the add tile is left out, and null
                // entries or blank ids are skipped. Inside the loop i is always below size()-1, so
                // a comma follows every appended id: own id 7 with contacts 12 and 15 gives
                // 7,12,15,.
                StringBuilder builder=new StringBuilder();
                builder.append(MeUtils.getId());//必加自己
                builder.append(",");
                for (int i = 0; i < itemsGrides.size()-1; i++) {
                    if(itemsGrides.get(i)==null||TextUtils.isEmpty(itemsGrides.get(i).getUserId())){
                        continue;
                    }
                    builder.append(itemsGrides.get(i).getUserId());
                    if(i<itemsGrides.size()-1){
                        builder.append(",");
                    }
                }
                meetAptBean.setMembers(builder.toString());//下属会议成员拼接(,)

                meetAptBean.setName(aptBean.getTitle());//会议室名称

                meetAptBean.setPassword(aptBean.getPassword());//会议密码

                meetAptBean.setRemind("NONE");//提醒 默认

                meetAptBean.setRepeat(aptBean.getRepeatEnum().getKey());//预约周期

                meetAptBean.setStatus(MeetingEnum.StatusEnum.READY.getKey());//状态 默认下发

                // aptBean holds the type's display text, so parseValue maps it back to its
                // TypeEnum to get the key that is sent.
                meetAptBean.setType(MeetingEnum.TypeEnum.parseValue(aptBean.getType()).getKey());//类型

                LogUtil.e("meetAptBean:"+meetAptBean.toString());
                //创建预约
                HttpMeeting.createrOppointment(meetAptBean, new HttpMeeting.OnMeetingListener() {
                    @Override
                    public void onSuccess(BeanHttpObject http) {
                        // On success the built request is handed back to the caller under the
                        // extra "result" with result code 200, and the screen closes. On failure
                        // only a toast appears, the screen stays open, and submit can be pressed
                        // again.
                        ToastUtil.getInstance()._short(MeetApt.this,"预约会议创建成功");
                        Intent i=new Intent();
                        i.putExtra("result",meetAptBean);
                        setResult(200,i);
                        finish();
                    }

                    @Override
                    public void onFailur(int errorCode, String errorMsg) {
                        ToastUtil.getInstance()._short(MeetApt.this,"预约会议创建失败:"+errorMsg);
                    }
                });

            }
        });
        //处理从上一级传递过来的值
        String typeStr=getIntent().getStringExtra(MeetApt.class.getSimpleName());
        LogUtil.e("typeStr:"+typeStr);
        // The extra keyed by this class's simple name carries a TypeEnum key. It is turned into
        // display text so it matches what the type picker stores, then shown in row 1.
        // TypeEnum.parse returns null for a key it does not know.
        if(!TextUtils.isEmpty(typeStr)){
            String value=MeetingEnum.TypeEnum.parse(typeStr).getValue();
            LogUtil.e("value:"+value);
            aptBean.setType(value);//初始化给类型赋值（根据上一级传递的值处理）
            showItemContent(1,value);//第1项为类型
        }
    }

    /**
     * 随机生成密码
     */
    public void initPassword() {
        // The default password comes from RandomUtil.getSixNum. It is stored in aptBean and shown
        // in meeting_password, and onActivityResult later replaces both together.
        String password = RandomUtil.getSixNum();
        aptBean.setPassword(password);//赋值密码
        meeting_password.setText(password);
    }

    /*------------------RecyclerView-------------------*/

    public void initAdapter(){
        // The row order fixes the positions used elsewhere. The three-argument constructor makes
        // the title row DEFAULT, edited inline. The four-argument rows are CONTENT rows filled by
        // pickers. The last row is BUTTON with isLast true, which hides its divider.
        items=new ArrayList<>();
        MeetAptItem item=new MeetAptItem(getString(R.string.string_title), R.mipmap.icon_biaoti,false);
        items.add(item);
        item=new MeetAptItem(getString(R.string.string_type),R.mipmap.icon_leixing,true,"");
        items.add(item);
        item=new MeetAptItem(getString(R.string.string_date),R.mipmap.icon_riqi,true,"");
        items.add(item);
        item=new MeetAptItem(getString(R.string.string_time),R.mipmap.icon_shijian,true,"");
        items.add(item);
        item=new MeetAptItem(getString(R.string.string_cycle),R.mipmap.icon_zhouqi,true,"");
        items.add(item);
        item=new MeetAptItem(MeetTypeEnum.BUTTON,getString(R.string.string_password),R.mipmap.icon_mima2,false,"",true);
        items.add(item);

        setAdapter(recyclerView,items);
    }

    /**
     * 根据点击item执行方法
     * @param title
     */
    public synchronized void adapterItemFuc(final int position, String title) {
        // Dispatches on the row title, compared with the same resource strings used in
        // initAdapter. The title row has no branch because it is edited inline. Each picker stores
        // its choice in aptBean before showItemContent refreshes the row at that position.
        if(title.equals(getString(R.string.string_type))){
            MeetingUtil.getInstance().showSelect(this, R.array.meetType, new MeetingUtil.OnMenuItemClickListener() {
                @Override
                public void onItemClick(String content) {
                    aptBean.setType(content);
                    showItemContent(position,content);
                }
            });
        } else if (title.equals(getString(R.string.string_date))) {
            MeetingUtil.getInstance().showDateSelect(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Builds the stored date as year, year marker, two-digit month, month marker,
                    // two-digit day and day marker, with every marker taken from string resources.
                    // The submit handler later reduces this string to dash-separated form.
                    StringBuilder builder=new StringBuilder();
                    builder.append(year);
                    builder.append(getString(R.string.string_year));
                    // DatePicker months are zero-based. month<9 means month+1 is a single digit,
                    // so 0 gives "01" and 9 gives "10". The day is padded the same way: the fifth
                    // gives "05".
                    builder.append(month<9?"0"+(month+1):(month+1));
                    builder.append(getString(R.string.string_month));
                    builder.append(dayOfMonth<10?"0"+dayOfMonth:dayOfMonth);
                    builder.append(getString(R.string.string_day));
                    aptBean.setDate(builder.toString());
                    showItemContent(position,builder.toString());
                }
            });
        } else if (title.equals(getString(R.string.string_time))) {
            MeetingUtil.getInstance().showTimeSelect(this, aptBean, new MeetingUtil.OnMenuItemClickListener() {
                @Override
                public void onItemClick(String content) {
                    // The time picker is given aptBean itself. The chosen text is stored with
                    // setTime, while submit reads getStartTime and getEndTime from the same bean.
                    aptBean.setTime(content);
                    showItemContent(position, content);
                }
            });
        } else if (title.equals(getString(R.string.string_cycle))) {
            MeetingUtil.getInstance().showSelect(this, R.array.meetCycle, new MeetingUtil.OnMenuItemClickListener() {
                @Override
                public void onItemClick(String content) {
                    // The cycle is stored as the RepeatEnum whose display text equals the chosen
                    // entry; parseValue gives null when no entry matches.
                    aptBean.setRepeatEnum(MeetingEnum.RepeatEnum.parseValue(content));
                    showItemContent(position, content);
                }
            });
        }else if (title.equals(getString(R.string.string_password))) {
            // The new password arrives later in onActivityResult under REQUEST_PASSWORD_CODE.
            MeetingPassActivity.start(this,REQUEST_PASSWORD_CODE);
        }
    }

    /**
     * 显示选中后的操作
     * @param position
     */
    public void showItemContent(int position,String content) {
        // Writes content straight into the shared items list and redraws the whole list. Every
        // picker and the intent extra end here, so changeBtState is re-checked after each change.
        MeetAptItem item=items.get(position);
        Log.e("tag","item:"+item);
        items.get(position).content=content;
        commonAdapter.notifyDataSetChanged();
        changeBtState();
    }

    /**
     * 根据是否信息录入，改变BT状态
     */
    public void changeBtState(){
        // A size above one means at least one contact besides the add tile. With only the
        // placeholder, the button stays disabled and uses btnblue2.
        if(aptBean.isAllWrite()&&itemsGrides.size()>1){
            rightBt.setEnabled(true);
            rightBt.setBackgroundResource(R.drawable.btnblue);
        }else {
            rightBt.setEnabled(false);
            rightBt.setBackgroundResource(R.drawable.btnblue2);
        }
    }

    /*------------------Gride-------------------*/

    public void initGride() {
        // The grid starts with only the add tile (userId "0", no avatar, isLast true), which
        // setGrideAdapter draws as the add button.
        itemsGrides = new ArrayList<>();
        ContactBean item = new ContactBean();
        item.setUserId("0");
        item.setAvatar("");
        item.setLast(true);
        item.setRealName("添加");
        itemsGrides.add(item);
        setGrideAdapter(gridview, itemsGrides);
    }

    /**
     * Chooses how setAdapter draws a row: an inline edit field, a title with picked text, or a
     * title with a switch.
     */
    enum MeetTypeEnum {
        DEFAULT,//默认
        CONTENT,//可变内容
        BUTTON,//开关
    }
    /**
     * One form row. The constructors chain so each overload starts from the previous one: three
     * arguments give DEFAULT, adding content gives CONTENT, adding a type overrides it, and adding
     * isLast sets the divider flag. content is also written directly by showItemContent and by the
     * title watcher.
     */
    class MeetAptItem {
        private MeetTypeEnum type;
        private String title;
        private int drawableId;
        private String content;
        private boolean isLast=false;//是否为最后一个
        private boolean isMore;//是否有更多点击

        public MeetAptItem(String title, int drawableId,boolean isMore) {
            this.title = title;
            this.drawableId = drawableId;
            this.isMore=isMore;
            this.type=MeetTypeEnum.DEFAULT;
        }

        public MeetAptItem(String title, int drawableId,boolean isMore, String content) {
            this(title, drawableId,isMore);
            this.content = content;
            this.type=MeetTypeEnum.CONTENT;
        }

        public MeetAptItem(MeetTypeEnum type, String title, int drawableId,boolean isMore, String content) {
            this(title,drawableId,isMore,content);
            this.type=type;
        }

        public MeetAptItem(MeetTypeEnum type, String title, int drawableId,boolean isMore, String content,boolean isLast) {
            this(type,title,drawableId,isMore,content);
            this.isLast = isLast;
        }

        public MeetTypeEnum getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public String getContent() {
            return content;
        }

        public boolean isLast() {
            return isLast;
        }

        public boolean isMore() {
            return isMore;
        }

    }

    /**
     * Adapter
     *
     * @param listView
     * @param items
     */
    public void setAdapter(RecyclerView listView, final List<MeetAptItem> items) {
        // The adapter and its click listener are created only on the first call. Later calls swap
        // in the list and redraw.
        if (commonAdapter == null) {
            commonAdapter = new BaseRecycleAdapter<MeetAptItem>(R.layout.item_meetapt_fuc, items) {
                @Override
                public void onCoverViewHolder(BaseViewHolder viewHolder, final MeetAptItem data) {
                    viewHolder.setImageResource(androidx.media.R.id.icon, data.getDrawableId());
                    TextView title = (TextView) viewHolder.getView(androidx.media.R.id.title);
                    EditText title_et = (EditText) viewHolder.getView(R.id.title_et);
                    title_et.clearFocus();
                    SwitchButton switchButton = (SwitchButton) viewHolder.getView(R.id.switch_button);
                    TextView content = (TextView) viewHolder.getView(R.id.content);
                    switch (data.getType()) {
                        case DEFAULT:
                            title_et.setVisibility(View.VISIBLE);
                            title_et.setHint(data.getTitle());
                            // Views are recycled, so the watcher added for an earlier row is kept
                            // in the tag and removed before setText. Otherwise old watchers would
                            // pile up and fire on this row's text. The new watcher is added after
                            // setText, so filling the field does not fire it.
                            if(title_et.getTag(R.id.title_et) instanceof TextWatcher){
                                title_et.removeTextChangedListener((TextWatcher) title_et.getTag(R.id.title_et));
                            }
                            if(!TextUtils.isEmpty(data.getContent())){
                                title_et.setText(data.getContent());
                                title_et.setSelection(data.getContent().length());
                            }
                            title.setVisibility(View.GONE);
                            content.setVisibility(View.GONE);
                            switchButton.setVisibility(View.GONE);
                            TextWatcher watcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    Log.e("tag","s:"+editable.toString());
                                    // Each edit updates the row's content, so a rebind restores
                                    // the typed text. It also updates the title in aptBean and
                                    // re-checks the submit button.
                                    data.content=editable.toString();
                                    aptBean.setTitle(editable.toString());
                                    changeBtState();//更改BTN状态
                                }
                            };
                            title_et.setTag(R.id.title_et, watcher);
                            title_et.addTextChangedListener(watcher);
                            break;
                        case CONTENT:
                            title.setVisibility(View.VISIBLE);
                            title.setText(data.getTitle());
                            title_et.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                            viewHolder.setText(R.id.content, data.getContent());
                            switchButton.setVisibility(View.GONE);
                            break;
                        case BUTTON:
                            title.setVisibility(View.VISIBLE);
                            title.setText(data.getTitle());
                            title_et.setVisibility(View.GONE);
                            content.setVisibility(View.GONE);
                            switchButton.setVisibility(View.VISIBLE);
                            // The switch only shows or hides the password panel. aptBean keeps its
                            // password either way, and submit always sends it.
                            switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                                    if(isChecked){
                                        passwordLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        passwordLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                            break;
                    }
                    // isLast hides the divider and isMore shows the arrow icon.
                    viewHolder.getView(R.id.line).setVisibility(data.isLast()?View.GONE:View.VISIBLE);
                    viewHolder.getView(R.id.icon_ck).setVisibility(data.isMore()?View.VISIBLE:View.GONE);
                }
            };
            listView.setAdapter(commonAdapter);
            commonAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    //防止重复点击
                    if (SystemUtil.isFastClick()) {
                        // Rows are dispatched by title, not position. The click is handled only
                        // when SystemUtil.isFastClick returns true.
                        String title = items.get(position).getTitle();
                        adapterItemFuc(position, title);
                    }
                }
            });
        } else {
            commonAdapter.setList(items);
            commonAdapter.notifyDataSetChanged();
        }
    }

    /*------------------Gride Adapter-------------------*/

    /**
     * @param gridview
     * @param items
     */
    public void setGrideAdapter(GridView gridview, final List<ContactBean> items) {
        // A new adapter is created on every call; this is how onActivityResult refreshes the grid
        // after contacts are added.
        commonGrideAdapter = new CommonAdapter<ContactBean>(MeetApt.this, items, R.layout.item_meetapt_gride,false) {
            @Override
            public void convert(ViewHolder viewHolder, final ContactBean data) {
                // The placeholder tile opens CreaterImOrg with fromType 1 under REQUEST_CODE.
                // Contact tiles load the avatar URL with icon_wdxz as the fallback, and tapping
                // one only shows a toast.
                if (data.isLast()) {
                    viewHolder.setImageResource(androidx.media.R.id.icon, R.mipmap.icon_tianjia);
                    //进行点击事件处理
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SystemUtil.isFastClick()) {
                                //跳转到创建群聊的界面进行选择员工，并回调结果,这里只要人员
                                BeanCreaterIm beanCreaterIm=new BeanCreaterIm();
                                beanCreaterIm.setFromType(1);
                                CreaterImOrg.start(MeetApt.this,beanCreaterIm,REQUEST_CODE);
                            }
                        }
                    });
                }else {
                    viewHolder.setImageByUrl(androidx.media.R.id.icon, data.getAvatar(), R.mipmap.icon_wdxz);
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SystemUtil.isFastClick()) {
                                ToastUtil.getInstance()._short(MeetApt.this,"删除吗");
                            }
                        }
                    });
                }
            }
        };
        gridview.setAdapter(commonGrideAdapter);
    }

    /**
     * 返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //这里从CreaterImOrg页面返回选中的用户
        if (requestCode == REQUEST_CODE && resultCode == 200) {
            // Result code 200, not RESULT_OK, marks a finished selection. Each user is copied into
            // a ContactBean and inserted at index 0, so the add tile stays last and the picked
            // users appear in reverse order. No check is made for users already in the grid, so
            // picking one again adds a second tile.
            List<USer> checkUsers = data.getExtras().getParcelableArrayList("result");
            if(checkUsers!=null){
                for (USer item : checkUsers) {
                    ContactBean contactBean=new ContactBean();
                    contactBean.setUserId(item.getUserId());
                    contactBean.setRealName(item.getRealName());
                    contactBean.setCompanyId(item.getCompanyId());
                    contactBean.setDepartmentId(item.getDepartmentId());
                    contactBean.setCellphone(item.getCellphone());
                    contactBean.setEmployeeId(item.getEmployeeId());
                    contactBean.setAvatar(item.getAvatar());
                    contactBean.setEmail(item.getEmail());
                    contactBean.setLast(false);
                    itemsGrides.add(0,contactBean);
                }
                setGrideAdapter(gridview, itemsGrides);
                //改变按钮状态
                changeBtState();
            }
        }else if (requestCode == REQUEST_PASSWORD_CODE && resultCode == 200) {
            //密码哪里返回的密码赋值
            String newPassword = data.getStringExtra("result");
            // The returned password replaces the generated one in aptBean and on screen, keeping
            // the two in step.
            aptBean.setPassword(newPassword);
            meeting_password.setText(newPassword);
        }
    }
}
