/*
 * Builds the office page from the app list held by SPFUtil: apps of type 0 fill the two slots of
 * the top bar, and every other app goes to the common-app grid. The right slot shows the first
 * type-0 app and the left slot the second; a tap opens an enabled app either in ImWebView when it
 * is an H5 app, or as a native meeting or examine screen. initView must run before refreshData,
 * which writes titles into the views initView looks up.
 */
package sun.recover.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.shinichi.library.tool.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.bean.MicroApp;
import sun.recover.im.rightfloat.BeanLeftMean;
import sun.recover.im.web.ImWebBean;
import sun.recover.im.web.ImWebView;
import sun.recover.im.widget.OfficeCommen;
import sun.recover.im.widget.OfficeOther;
import sun.recover.im.widget.OfficeTop;
import sun.recover.module.examine.ExamineAct;
import sun.recover.module.meeting.MeetingActivity;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.SPFUtil;
import sun.subaux.sqlite.SQLiteUtils;

public class SunOfficeFrag extends BaseFragment {
    OfficeCommen officeCommen;
    OfficeOther officeOther;

    public static SunOfficeFrag newInstance() {
        SunOfficeFrag fragment = new SunOfficeFrag();
        return fragment;
    }

    OfficeTop officeTop;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_office, container, false);
        SQLiteUtils.createTable(BeanLeftMean.class);
        initView(view);
        refreshData();
        return view;
    }

    public void initView(View view) {
        officeTop = view.findViewById(R.id.officeTop);
        officeCommen = view.findViewById(R.id.officeCommen);
        officeOther = view.findViewById(R.id.officeOther);
        officeTop.setLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the second type-0 app; with fewer than two, or a null list, a toast says
                // the app info was not obtained, and an app whose enabled flag is not 1 gets a
                // toast saying permission was not obtained.
                if (defaultApps != null && defaultApps.size() > 1) {
                    if (defaultApps.get(1).getEnabled() == 1) {
                        if (defaultApps.get(1).getH5() == 1) {
                            ImWebBean imWebBean = new ImWebBean();
                            imWebBean.setUrl(defaultApps.get(1).getUrl());
                            imWebBean.setName(defaultApps.get(1).getName());
                            ImWebView.startImWebView(imWebBean);
                        } else {
                            // Native apps are told apart by id: "1000" opens MeetingActivity, any
                            // other id opens ExamineAct.
                            if (defaultApps.get(1).getId().equals("1000")) {
                                ActJumpUtils.nextAct(getContext(), MeetingActivity.class);

                            } else {
                                ActJumpUtils.nextAct(getContext(), ExamineAct.class);
                            }
                        }
                    } else {
                        ToastUtil.getInstance()._short(getContext(), "未获取到使用权限");
                    }
                } else {
                    ToastUtil.getInstance()._short(getContext(), "未获取到应用信息");
                }
            }
        });
        officeTop.setRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the left slot, for the first type-0 app, so a single type-0 app
                // only fills this slot.
                if (defaultApps != null && defaultApps.size() > 0) {
                    if (defaultApps.get(0).getEnabled() == 1) {
                        if (defaultApps.get(0).getH5() == 1) {
                            ImWebBean imWebBean = new ImWebBean();
                            imWebBean.setUrl(defaultApps.get(0).getUrl());
                            imWebBean.setName(defaultApps.get(0).getName());
                            ImWebView.startImWebView(imWebBean);
                        } else {
                            if (defaultApps.get(0).getId().equals("1000")) {
                                ActJumpUtils.nextAct(getContext(), MeetingActivity.class);

                            } else {
                                ActJumpUtils.nextAct(getContext(), ExamineAct.class);
                            }
                        }
                    } else {
                        ToastUtil.getInstance()._short(getContext(), "未获取到使用权限");

                    }
                } else {
                    ToastUtil.getInstance()._short(getContext(), "未获取到应用信息");
                }
            }
        });
    }

    /**
     * allApps keeps the last list read; defaultApps and microApps are reused by the click
     * handlers, which read them at tap time.
     */
    List<MicroApp> allApps;
    List<MicroApp> defaultApps = new ArrayList<>();
    List<MicroApp> microApps = new ArrayList<>();

    /**
     * Clears both lists each time and refills them from the stored list in its order, so slot
     * positions follow that order.
     */
    public void refreshData() {
        allApps = SPFUtil.getInstance().getAllAppList();
        defaultApps.clear();
        microApps.clear();
        if (allApps != null && allApps.size() > 0) {
            for (MicroApp item : allApps) {
                if (item.getType() == 0) {
                    defaultApps.add(item);
                } else {
                    microApps.add(item);
                }

            }
            if (defaultApps.size() > 0) {
                // With one type-0 app only the right title is set, and the left title keeps what
                // the layout had.
                if (defaultApps.size() > 1) {
                    officeTop.setLeftText(defaultApps.get(1).getName());
                }
                officeTop.setRightText(defaultApps.get(0).getName());
            }
        }

        // With no other apps the grid adapter is not replaced, so it keeps its previous content;
        // officeOther refreshes itself every time.
        if (microApps.size() > 0) {
            officeCommen.setAdapter(microApps);
        }

        officeOther.refreshData();
    }

}
