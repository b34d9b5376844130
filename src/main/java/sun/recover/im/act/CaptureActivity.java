package sun.recover.im.act;

import android.os.Bundle;

import androidx.annotation.Nullable;

import sun.recover.im.R;

/**
 * The QR-code scan screen opened for result from the header menu. No camera scanner is built in:
 * the screen shows that scanning is not available and returns with RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imui_capture);
        setHeadleftTitle(getString(R.string.imui_scan));
        hideRightActive();
        setResult(RESULT_CANCELED);
    }
}
