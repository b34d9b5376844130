/*
 * Abstract base fragment with an overridable back-press hook that returns false by default.
 */
package com.alibaba.alimeeting.uisdk.common;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类，子类可重写onBackPressed方法处理返回键
 */
public abstract class BaseFragment extends Fragment {

    public boolean onBackPressed() {
        return false;
    }


}
