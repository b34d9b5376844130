/*
 * Screen for one shared file, given as a FileBean in its intent: it shows the name, type icon and
 * size, and a single button whose text also acts as its state. A background thread marks the file
 * as downloaded when the bean already has a local path or a file of that name sits in the app's
 * "file" media directory. Pressed with the download label, the button hides behind a CircleView
 * while fileUrl downloads into that directory; pressed with the open-with label, it opens the
 * local copy through FileType.openAndroidFile.
 */
package sun.recover.module.file;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.chs.filepicker.filepicker.model.FileType;
import com.chs.filepicker.filepicker.util.FileUtils;

import java.io.File;
import java.io.IOException;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.log.Nlog;
import sun.recover.utils.T;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;

public class DownFile extends BaseActivity {
    FileBean fileBean;
    TextView fileName;
    CircleView circleView;
    TextView fileSize;
    Button fileBtn;

    /**
     * onClick picks its action by comparing the button text with these exact strings, so they must
     * match what downFinish sets.
     */
    String openWithLabel="用其他应用打开";
    String downloadLabel="下载";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downfile);

        // Keyed by this class's simple name; fileBean is used right away, so the screen needs this
        // extra.
        fileBean= getIntent().getParcelableExtra(DownFile.class.getSimpleName());
        fileName=findViewById(R.id.fileName);
        circleView=findViewById(R.id.circleview);
        fileSize=findViewById(R.id.fileSize);
        fileBtn=findViewById(R.id.fileBtn);
        ImageView imgIcon=findViewById(R.id.imgIcon);
        fileBtn.setOnClickListener(this);

        fileName.setText(fileBean.getFileName());
        FileUtils.setImageView(imgIcon,fileBean.getFileName());
        fileSize.setText(FileUtils.getReadableFileSize(fileBean.getSize()));
        setHeadleftTitle("查看文件");
        //检测文件是否存在
        new Thread(){
            @Override
            public void run() {
                // A stored local path counts as downloaded without checking that the file still
                // exists.
                if(fileBean.getFileLocal()!=null){
                    downFinish();
                    return;
                }

                // Matches by exact name against the raw file name, while getLocalFile keeps only
                // its last path segment.
                if(isHasFile(fileBean.getFileName())){
                    downFinish();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.fileBtn){
            // With permission missing, this click only asks for it with request code 11; the
            // action runs on a later click once granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        11);
                return;
            }
            if(fileBtn.getText().toString().equals(openWithLabel)) {
                // Prefers the stored local path, else the path derived under the media directory.
                File localFile=fileBean.getFileLocal()!=null?new File(fileBean.getFileLocal()):getLocalFile();
                if(localFile==null){
                    return;
                }
                String xd=localFile.getAbsolutePath();
                FileType.openAndroidFile(this,xd);
            }
            else if(fileBtn.getText().toString().equals(downloadLabel)){
                showCircleView(true);
                downFile(fileBean.getFileUrl());
            }
        }
    }

    /**
     * Keeps only the last segment of the file name, so "a/b/report.pdf" becomes "report.pdf" in
     * the media directory. A name whose canonical parent is not that directory, such as "..",
     * yields null, and so does an IOException while resolving.
     */
    private File getLocalFile(){
        File dir = SunApp.sunApp.getMedia("file");
        File file = new File(dir, new File(fileBean.getFileName()).getName());
        try {
            if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    private boolean isHasFile(String fileName){
        boolean ishas=false;
        File file = SunApp.sunApp.getMedia("file");
        // listFiles returns null when the path is not a readable directory, which leaves the
        // result false.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if(files[i].getName().equals(fileName)){
                    ishas=true;
                    break;
                }
            }
        }
        Nlog.show("DownFile:"+ishas);
        return ishas;
    }

    /**
     * Called from the checking thread and from download callbacks, so the UI change is posted to
     * the UI thread.
     */
    private void downFinish(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCircleView(false);
                fileBtn.setText(openWithLabel);
            }
        });

    }

    private void showCircleView(boolean isshow){
        if(isshow){
            circleView.setVisibility(View.VISIBLE);
            fileBtn.setVisibility(View.GONE);
        }else{
            circleView.setVisibility(View.GONE);
            fileBtn.setVisibility(View.VISIBLE);
        }
    }

    private void downFile(String url){
        Nlog.show("DownFile:"+url);
        final File file=getLocalFile();
        if(file==null){
            T.show("下载失败");
            showCircleView(false);
            return;
        }
        Nlog.show("下载文件名路径:"+file.getAbsolutePath());
        // A create failure is only printed; the download is still queued.
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Nlog.show("DownFile:"+file.getAbsolutePath());
        // The download runs asynchronously; a finished download switches the button to the
        // open-with label.
        MyOkHttp.getInstance().download().filePath(file.getAbsolutePath()).url(url).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                T.show("下载成功");
                downFinish();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // Percent of bytes received: 512 of 2048 gives 25.0.
                float c=currentBytes*1.0f/totalBytes*100;
                Nlog.show("当前下载："+c);
                circleView.drawload(c);
            }

            @Override
            public void onFailure(String error_msg) {
                if(error_msg!=null)
                Nlog.show("DownFile:"+error_msg);
                T.show("下载失败");
                // Deleting the partial file keeps isHasFile from later reporting it as downloaded.
                file.delete();
                showCircleView(false);
            }
        });
    }
}
