package com.alibaba.alimeeting.uisdk.common;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.alimeeting.uisdk.R;

/**
 * Activity基类，返回键先交给R.id.fragmentContainer中最上层的BaseFragment处理
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The top fragment of R.id.fragmentContainer is asked first. The default handling runs only
     * when it is not a BaseFragment or does not consume the back press.
     */
    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
