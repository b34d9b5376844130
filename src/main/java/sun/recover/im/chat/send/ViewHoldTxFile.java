/*
 * Binds an outgoing file message: optional timestamp, own avatar, file name and readable size,
 * plus a progress bar or warning icon driven by the send status. loadimageData runs on each bind
 * and rebuilds every listener, so a recycled holder never keeps the previous message's click
 * targets. sendStatus only toggles the progress bar and warning icon.
 */
package sun.recover.im.chat.send;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chs.filepicker.filepicker.util.FileUtils;

import sun.recover.im.R;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxFile extends RecyclerView.ViewHolder {
    TextView tvTime;
    ImageView imgIcon;
    ProgressBar proSend;
    ImageView imgWarn;
    ViewGroup textLayout;
    ImageView imgFile;
    TextView fileTitle;
    TextView fileSize;

    /**
     * Maps the status to views: 0 shows the progress bar, 1 hides both indicators, and any other
     * value, negatives included, shows the warning icon.
     */
    public void sendStatus(int info) {
        if (info == 0) {
            proSend.setVisibility(View.VISIBLE);
            imgWarn.setVisibility(View.GONE);

        } else if (info == 1) {
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.GONE);
        } else {
            imgWarn.setVisibility(View.VISIBLE);
            proSend.setVisibility(View.GONE);
        }
    }

    public ViewHoldTxFile( @NonNull View itemView) {
        super(itemView);
        tvTime = itemView.findViewById(R.id.tvTime);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        proSend = itemView.findViewById(R.id.proSend);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        textLayout = itemView.findViewById(R.id.textLayout);
        imgFile = itemView.findViewById(R.id.imgFile);
        fileTitle = itemView.findViewById(R.id.fileTitle);
        fileSize = itemView.findViewById(R.id.fileSize);
    }

    public void loadimageData(DbMsg dbMsgRoom, boolean isShow) {
        if (isShow) {
            tvTime.setText(UtilsTime.getStringTime(dbMsgRoom.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);

        }
        //加载头像
        GlideImageToView.loadImgMe(imgIcon);
        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        // The long-press listener goes on fileTitle, so only a press on the file name reaches
        // LongClickChat.
        fileTitle.setOnLongClickListener(new LongClickChat(dbMsgRoom));
        imgWarn.setOnClickListener(new RetryMsg(dbMsgRoom));
        sendStatus(dbMsgRoom.getMsgSendStatus());
        try {
            fileTitle.setText(dbMsgRoom.getMsg());
            // Here getMediaTime is read as a file size; a value of 2048, for example, is passed to
            // getReadableFileSize for display. Any exception from this block is printed and
            // swallowed, so fileTitle or fileSize may keep text from an earlier bind.
            fileSize.setText(FileUtils.getReadableFileSize(dbMsgRoom.getMediaTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
