package sun.recover.im.rightfloat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.bean.MicroApp;
import sun.recover.im.company.InfoCompany;
import sun.recover.utils.SPFUtil;
import sun.subaux.backstage.app.HttpApps;

/**
 * Screen of a native office app, opened with the app's position in the system-app list: the app's
 * name as title and the grid of its functions loaded from the server.
 */
public class ActOffice extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imui_actoffice);
        hideRightActive();
        LeftBaseView leftBaseView = findViewById(R.id.leftBaseView);
        int position = getIntent().getIntExtra(ActOffice.class.getSimpleName(), 0);
        List<MicroApp> apps = SPFUtil.getInstance().getSystemAppList();
        if (apps != null && position >= 0 && position < apps.size()) {
            MicroApp app = apps.get(position);
            setHeadleftTitle(app.getName() == null ? "" : app.getName());
            HttpApps.getAppFuction(app.getId(), InfoCompany.getCompanyId(), leftBaseView);
        }
    }
}
