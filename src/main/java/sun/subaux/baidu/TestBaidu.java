package sun.subaux.baidu;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.baidu.mapapi.map.MapView;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;

/**
 * Minimal activity that only inflates R.layout.testbaidu and keeps a reference to its MapView.
 */
public class TestBaidu extends BaseActivity {
    MapView mapview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testbaidu);
        mapview= findViewById(R.id.mapview);
    }
}
