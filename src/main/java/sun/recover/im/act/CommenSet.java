/*
 * Settings screen that only inflates commen_set, hides the header's right-hand view and titles the
 * header with string_com.
 */
package sun.recover.im.act;

import android.os.Bundle;

import androidx.annotation.Nullable;

import sun.recover.im.R;

public class CommenSet extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commen_set);
        hideRightActive();
        setHeadleftTitle(getString(R.string.string_com));
    }


}
