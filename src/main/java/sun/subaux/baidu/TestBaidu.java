/*
 * The MapView field is found in onCreate and then used by onResume, onPause and onDestroy, so
 * those depend on the layout holding R.id.mapview.
 */
package sun.subaux.baidu;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.baidu.mapapi.map.MapView;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;

/**
 * Minimal activity that inflates R.layout.testbaidu and forwards lifecycle events to its MapView.
 */
public class TestBaidu extends BaseActivity {
    MapView mapview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testbaidu);
        mapview= findViewById(R.id.mapview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity's own teardown, the reverse of onResume,
        // where it resumes after super.
        mapview.onDestroy();
        super.onDestroy();
    }
}
