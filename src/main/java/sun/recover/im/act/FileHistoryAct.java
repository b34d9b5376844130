/*
 * Lists the file messages of one conversation, whose long id comes from the intent and is 0 when
 * absent. The display name is the real name of the USer with that id if one exists, otherwise the
 * group's name, or else null. Every DbMsg of that conversation with type 4 becomes a FileBean
 * carrying that name. The adapter is then refreshed through SunApp's main handler. All of it runs
 * in onCreate.
 */
package sun.recover.im.act;

import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.module.file.AdapterFile;
import sun.recover.module.file.FileBean;

public class FileHistoryAct extends BaseActivity {
    ListView listView;
    AdapterFile adapterFile;
    List<FileBean> fileBeans=new ArrayList<>();
    long id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filehistory);
        setHeadleftTitle(getString(R.string.string_file));
        hideRightActive();
        listView=findViewById(R.id.listview);
        adapterFile=new AdapterFile(fileBeans,this);
        listView.setAdapter(adapterFile);
        id = this.getIntent().getLongExtra(FileHistoryAct.class.getSimpleName(), 0);
        USer uSer = USer.getUSer(id + "");
        String name=null;
        if (uSer != null) {
            name=uSer.getRealName();
        } else {
            BeanGroup beanCompany = BeanGroup.getDbBeanGroup(id+"");
            if(beanCompany!=null){
                name=beanCompany.getName();
            }
        }
        List<DbMsg> dbMsgs = DbMsg.getAllDbMsg(id+"");
        if(dbMsgs!=null){
            Nlog.show("---file:"+dbMsgs.size());
            for (int i = 0; i < dbMsgs.size(); i++) {
                if(dbMsgs.get(i).getMsgType()== 4){
                    FileBean fileBean = FileBean.dbMsgToFileBean(dbMsgs.get(i));
                    // Each file gets the conversation's name, not the name of the message's
                    // sender.
                    fileBean.setName(name);
                    fileBeans.add(fileBean);
                }
            }
            // Runs only when the message query returns a list. With no messages the list stays
            // empty.
            SunApp.sunApp.runMainHandler(new Runnable() {
                @Override
                public void run() {
                    Nlog.show("---file:"+fileBeans.size());
                    adapterFile.notifyDataSetChanged();
                }
            });
        }

    }
}
