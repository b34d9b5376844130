/*
 * Click handler that opens a full-screen image viewer for a chat image message and pages through
 * every non-GIF image in the same conversation. The clicked message decides whether the
 * conversation is looked up by team id or by receiver id, and its position among the collected
 * images becomes the viewer's start index.
 */
package sun.recover.im.media;

import android.content.Context;
import android.view.View;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.bean.DbMsg;

public class ImageClick implements View.OnClickListener{
    DbMsg dbMsgUser;
    Context context;

    public ImageClick(DbMsg dbMsgUser, Context context) {
        this.dbMsgUser = dbMsgUser;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        loadDbmsgUser(this.dbMsgUser);
    }

    public void selectPosition(int position, List<ImageInfo> imageInfos) {
        // Opens the viewer at position with scale levels 1, 3 and 8 and a 500 ms zoom transition;
        // saved images go to the named folder.
        ImagePreview.getInstance()
                .setIndex(position)
                .setImageInfoList(imageInfos)
                .setFolderName("BigImageViewDownload")
                .setScaleLevel(1, 3, 8)
                .setZoomTransitionDuration(500)
                .start();
    }


    public void loadDbmsgUser(DbMsg dbMsgUser) {
        // Tapping a GIF opens no viewer at all.
        if(dbMsgUser.getSourceUrl() != null && dbMsgUser.getSourceUrl().endsWith(".gif")) {
            return ;
        }
        List<ImageInfo> imageInfos = new ArrayList<>();
        List<DbMsg> msgFrom;
        if (dbMsgUser.isGroup()) {
            msgFrom = DbMsg.getAllDbMsg(dbMsgUser.getTeamId() + "");
        } else {
            msgFrom = DbMsg.getAllDbMsg(dbMsgUser.getReceiId() + "");
        }
        // add counts the images kept so far, and po takes that count when the clicked message is
        // reached. For example, messages [text, image A, GIF, image B] with B clicked give po = 1;
        // if the clicked id is absent, the viewer starts at 0.
        int add = 0;
        int po = 0;
        for (int i = 0; i < msgFrom.size(); i++) {
            if (msgFrom.get(i).getMsgType() == 1 && (msgFrom.get(i).getSourceUrl() == null || !msgFrom.get(i).getSourceUrl().endsWith(".gif"))) {
                if (msgFrom.get(i).getMsgId().equals(dbMsgUser.getMsgId())) {
                    po = add;
                }
                // A local copy, when present, serves as both thumbnail and original; otherwise the
                // remote source url does.
                if (msgFrom.get(i).getLocalUrl() != null) {
                    imageInfos.add(getImgeInfo(msgFrom.get(i).getLocalUrl(), msgFrom.get(i).getLocalUrl(), msgFrom.get(i).getMsgId(), 1, msgFrom.get(i).getMsgStatus(), msgFrom.get(i).getLocalUrl()));
                } else {
                    imageInfos.add(getImgeInfo(msgFrom.get(i).getSourceUrl(), msgFrom.get(i).getSourceUrl(), msgFrom.get(i).getMsgId(), 1, msgFrom.get(i).getMsgStatus(), msgFrom.get(i).getLocalUrl()));
                }
                add++;
            }
        }


        selectPosition(po, imageInfos);
    }

    private ImageInfo getImgeInfo(String thumail, String soure, String msgId, int type, int status, String localurl) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setOriginUrl(soure);
        imageInfo.setThumbnailUrl(thumail);
        imageInfo.setMsgId(msgId);
        imageInfo.setSaveStatus(status);
        imageInfo.setFromType(type);
        imageInfo.setLocal(localurl);
        return imageInfo;
    }

}
