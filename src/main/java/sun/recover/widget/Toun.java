/*
 * A test activity that creates a table for USerMsg keyed by msgId. Each tap on add inserts ten
 * records, and each tap on query logs every stored record and then the count. A loading dialog is
 * shown at the end of onCreate.
 */
package sun.recover.widget;

import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.log.Nlog;
import sun.recover.utils.DialogUtil;
import sun.subaux.sqlite.SQLiteUtils;

public class Toun extends BaseActivity {
    Button add, qurey;
    /**
     * Next msgId to insert; the add loop raises it by one for each record.
     */
    int ad = 100;
    int b = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toun);

        SQLiteUtils.createTable(USerMsg.class, "msgId");
        add = findViewById(R.id.add);
        qurey = findViewById(R.id.qurey);
        add.setOnClickListener(v -> {
            for (int i = 0; i < 10; i++) {
                USerMsg userModel = new USerMsg();
                userModel.setAge("ssss" + i);
                userModel.setName("示例公司" + ad);
                userModel.setMsgId(ad + "");
                try {
                    SQLiteUtils.addData(userModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    Nlog.show("添加错误");
                }
                ad++;
            }
            Nlog.show("添加完成");
        });
        qurey.setOnClickListener(v -> {
            b++;
            // Resets the next id to 101 plus the query count. The first add writes ids 100 to 109,
            // a query then sets ad to 102, so the next add starts at 102.
            ad = 101;
            ad = ad + b;
            List<USerMsg> list = SQLiteUtils.qureyData(USerMsg.class);
            for (int i = 0; i < list.size(); i++) {
                Nlog.show(list.get(i));
            }
            Nlog.show("查询完成" + list.size());
        });

        DialogUtil.showLoadingDialog(this, "加载数据......");
    }
}
