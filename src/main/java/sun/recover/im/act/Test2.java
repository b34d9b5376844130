/*
 * Test screen and helpers. The activity wires three buttons to itself, and private methods test
 * SQLite inserts, a table wipe and an age-ordered query of TestBean rows, logging how long they
 * take. Static helpers build an uppercase random UUID string and a list of seven dates, and main
 * prints that list for an offset of 3.
 */
package sun.recover.im.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import sun.recover.bean.TestBean;
import sun.recover.im.R;
import sun.recover.log.Nlog;
import sun.subaux.sqlite.SQLiteUtils;

public class Test2 extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test3);

        findViewById(R.id.edtText);

        findViewById(R.id.upData).setOnClickListener(this);
        findViewById(R.id.qureyData).setOnClickListener(this);
        findViewById(R.id.addData).setOnClickListener(this);
    }

    EditText edtText;

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Deletes the data of the TestBean table through SQLiteUtils.
     */
    private void upData() {
        SQLiteUtils.deleTableData(TestBean.class);
        Nlog.show("删除成功");
    }


    /**
     * Returns the 36-character text form of a random UUID in upper case.
     */
    public static String getMsgid() {
        String msgid = "" + UUID.randomUUID().toString().toUpperCase();
        return msgid;
    }

    private void addData() {
        // The inserts run on a separate thread so the database writes stay off the main thread.
        new Thread() {

            public void run() {
                // One random value from 0 to 1111111110 is picked per run, so all 20 rows share
                // one name while each gets its own age from 0 to 19.
                int ib = new Random().nextInt(1111111111);
                long t1 = System.currentTimeMillis();
                for (int j = 0; j < 20; j++) {
                    TestBean testBean = new TestBean();
                    int i = new Random().nextInt(20);
                    testBean.setAge(i);
                    testBean.setName("name" + ib);
                    Nlog.show("添加" + testBean);
                    SQLiteUtils.addData(testBean);
                }

                // t2 is the time the 20 inserts took, in milliseconds.
                long t2 = System.currentTimeMillis() - t1;
                long t3 = System.currentTimeMillis();
                Nlog.show("时间t2:" + t2);
                long t4 = System.currentTimeMillis() - t3;
                Nlog.show("时间t4:" + t4);
                Nlog.show("添加完成");
            }
        }.start();

    }

    private void queryData() {
        Nlog.show("---正在查询--");
        String value = edtText.getText().toString();
        // An empty input field ends the query before the database is touched.
        if (TextUtils.isEmpty(value))
            return;
        long t1 = System.currentTimeMillis();
        // Reads all TestBean rows ordered by the age column and logs each one, then logs the row
        // count and the elapsed milliseconds.
        List<TestBean> oBean = SQLiteUtils.qureyDataOrder(TestBean.class, "age");
        for (int i = 0; i < oBean.size(); i++) {
            Nlog.show("---正在查询--" + oBean.get(i));
        }
        long t2 = System.currentTimeMillis() - t1;

        Nlog.show("---正在查询--" + oBean.size() + "时间" + t2);
        System.currentTimeMillis();

    }


    public static void main(String[] args) {
        long start = System.currentTimeMillis();
        // With an offset of 3 the printed dates run from three days ahead down to three days ago.
        String[] sevenDay = getSevenDay(3);
        for (int i = 0; i < sevenDay.length; i++) {
            System.out.println(sevenDay[i]);
        }
        long end = System.currentTimeMillis() - start;
        System.out.println("shi" + end);


    }

    /**
     * 获取从今天偏移指定天数起、向前七天的日期字符串数组(格式:yyyy-MM-dd)
     *
     * @param day 相对今天的天数偏移
     * @return
     */
    public static String[] getSevenDay(int day) {
        String[] sevenDay = new String[7];
        // Each pass formats today shifted by the current offset, then lowers the offset by one.
        // For day = 3 the entries are today+3, today+2, today+1, today, today-1, today-2 and
        // today-3, so the array is in falling date order.
        for (int i = 0; i < 7; i++) {
            // A fresh Date is taken on every pass, so each entry is based on the current time at
            // that iteration.
            Date date = new Date();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, day);
            date = calendar.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            sevenDay[i] = formatter.format(date);
            day--;
        }
        return sevenDay;
    }
}
