/*
 * Binds a received file message to a chat list row. The row shows an optional timestamp, the
 * sender avatar and name, a downloaded or not-downloaded label, the file title and a readable
 * size. Clicking the avatar opens a user through SeeUserClick, and long-pressing the title goes to
 * LongClickChat. The size shown is the message's media time value passed to
 * FileUtils.getReadableFileSize.
 */
package sun.recover.im.chat.receiver;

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
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.utils.UtilsTime;

public class ViewHoldRxFile extends RecyclerView.ViewHolder {
    TextView rxTime;
    ImageView rxIcon;
    TextView rxName;
    TextView rxFileIsDown;
    ViewGroup rxLayout;
    TextView rxFileTitle;
    TextView rxFileSize;
    ImageView rxImgFile;
    ProgressBar timePro;
    /**
     * Only status 0 shows "未下载"; every other value, negatives included, shows "已下载".
     */
    private void setRxFileStatus(int dstatus) {
        if (dstatus == 0) {
            rxFileIsDown.setText("未下载");
        } else {
            rxFileIsDown.setText("已下载");
        }
    }
    public ViewHoldRxFile(@NonNull View itemView) {
        super(itemView);
        rxTime = itemView.findViewById(R.id.rxTime);

        rxIcon =  itemView.findViewById(R.id.rxIcon);
        rxName =  itemView.findViewById(R.id.rxName);
        rxFileIsDown =  itemView.findViewById(R.id.rxFileIsDown);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxFileTitle = itemView.findViewById(R.id.rxFileTitle);
        rxFileSize =  itemView.findViewById(R.id.rxFileSize);
        rxImgFile = itemView.findViewById(R.id.rxImgFile);
        timePro = itemView.findViewById(R.id.timePro);
    }


    /**
     * The caller decides isShow. When it is false the time row is set to GONE so it takes no
     * space. Listeners are set again on each bind because a holder is reused for other messages.
     */
    public void loadFileData(DbMsg dbMsgRoom,boolean isShow) {
        if (isShow) {
            rxTime.setText(UtilsTime.getStringTime(dbMsgRoom.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        } else {
            rxTime.setVisibility(View.GONE);
        }

        // The progress bar is hidden on every bind, and nothing in this holder shows it.
        timePro.setVisibility(View.GONE);
        // In a group the avatar opens the sender id; in a one-to-one chat it opens the receiver
        // id.
        if (dbMsgRoom.isGroup()) {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsgRoom.getSendId()));
        } else {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsgRoom.getReceiId()));
        }
        GlideImageToView.loadImgIcon(rxIcon, dbMsgRoom);
        GlideImageToView.loadName(dbMsgRoom, rxName);
        rxFileTitle.setOnLongClickListener(new LongClickChat(dbMsgRoom));

        setRxFileStatus(dbMsgRoom.getMsgStatus());

        // Any exception while setting the title or formatting the size is printed and swallowed,
        // so the rest of the row still binds.
        try {
            rxFileTitle.setText(dbMsgRoom.getMsg());
            rxFileSize.setText(FileUtils.getReadableFileSize(dbMsgRoom.getMediaTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
