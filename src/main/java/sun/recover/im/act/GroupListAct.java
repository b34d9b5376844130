package sun.recover.im.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.adapter.AdapterGroup;
import sun.recover.im.db.BeanGroup;
import sun.subaux.sqlite.SQLiteUtils;

/**
 * Shows every BeanGroup row from local SQLite in a ListView.
 */
public class GroupListAct extends BaseActivity {
    ListView listview;
    List<BeanGroup> list;
    AdapterGroup adapterGroup;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouplistact);
        setHeadleftTitle(getString(R.string.string_group));
        findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
        listview=findViewById(R.id.listview);
        // Queried once on the main thread, so the list stays fixed while the screen is open. A
        // null result becomes an empty list, so the adapter always gets one.
        list = SQLiteUtils.qureyData(BeanGroup.class);
        if(list==null){
            list=new ArrayList<>();
        }
        adapterGroup=new AdapterGroup(list,this);
        listview.setAdapter(adapterGroup);
    }


}
