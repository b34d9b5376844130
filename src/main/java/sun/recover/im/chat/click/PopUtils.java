/*
 * Copies message text and saves message files. msgSave dispatches on msgType: 1 goes to
 * downImgFile or, for a ".gif" source, downGifFile, 3 to downVideoFile and 4 to downFile. Each
 * download helper names the file with getFileName, reuses a file already at that path, or else
 * creates an empty file and lets MyOkHttp download into it; success writes the path onto the
 * message and saves it with DbMsg.upDbMsg, failure deletes the file. Image and video downloads are
 * also announced to the media scanner.
 */
package sun.recover.im.chat.click;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.utils.T;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;

public class PopUtils {
    //复制消息
    public static void msgCopy(String msg) {
        ClipboardManager cm = (ClipboardManager) SunApp.sunApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the text on the system clipboard as plain text labelled "message".
        ClipData mClipData = ClipData.newPlainText("message", msg);
        cm.setPrimaryClip(mClipData);
    }

    /**
     * Only types 1, 3 and 4 save anything; for type 1 getSourceUrl() must be non-null because its
     * suffix is checked.
     */
    public static void msgSave(DbMsg dbMsgRoom) {
        if (dbMsgRoom.getMsgType() == 1) {
            if (!dbMsgRoom.getSourceUrl().endsWith(".gif")) {
                downImgFile(dbMsgRoom);
            } else {
                downGifFile(dbMsgRoom);
            }
        } else if (dbMsgRoom.getMsgType() == 3) {
            downVideoFile(dbMsgRoom);
        } else if (dbMsgRoom.getMsgType() == 4) {
            downFile(dbMsgRoom);
        }
    }

    public static void downFile(DbMsg dbMsgRoom) {
        // Because the name comes from the md5 when present, a repeated save finds the file on disk
        // and only records its path.
        File file = new File(SunApp.sunApp.getQappFilePathFile(), getFileName("v", dbMsgRoom.getSourceUrl(), dbMsgRoom.getMd5Value()));
        if (file.exists()) {
            dbMsgRoom.setLocalUrl(file.getAbsolutePath());
            DbMsg.upDbMsg(dbMsgRoom);
            return;
        }
        try {
            // The empty target file is created first; a failure here is only printed and the
            // download still starts.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Download failures are silently ignored, and the empty file created above is
        // removed.
        MyOkHttp.getInstance().download().filePath(file.getAbsolutePath()).url(dbMsgRoom.getSourceUrl()).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                dbMsgRoom.setLocalUrl(downloadFile.getAbsolutePath());
                DbMsg.upDbMsg(dbMsgRoom);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onFailure(String error_msg) {
                file.delete();
            }
        });
    }

    public static void downVideoFile(DbMsg dbMsgRoom) {
        File file = new File(SunApp.sunApp.getQappFilePathFile(), getFileName("v", dbMsgRoom.getSourceUrl(), dbMsgRoom.getMd5Value()));
        if (file.exists()) {
            // Videos record their path with setLocalVideo rather than setLocalUrl.
            dbMsgRoom.setLocalVideo(file.getAbsolutePath());
            DbMsg.upDbMsg(dbMsgRoom);
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MyOkHttp.getInstance().download().filePath(file.getAbsolutePath()).url(dbMsgRoom.getSourceUrl()).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                dbMsgRoom.setLocalVideo(downloadFile.getAbsolutePath());
                DbMsg.upDbMsg(dbMsgRoom);
                saveImageToGallery(downloadFile);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onFailure(String error_msg) {
                file.delete();
            }
        });
    }

    /**
     * Builds prefix + md5 (or current millis when md5 is null) + the source's text from its last
     * ".", e.g. ("f", "a/b.png", "9c1e") gives "f9c1e.png"; with no "." it is prefix + md5, and a
     * null source gives prefix + millis.
     */
    public static String getFileName(String strffix, String value, String md5) {
        if (value == null) {
            return strffix + System.currentTimeMillis();
        }
        if (value.contains(".")) {
            int p = value.lastIndexOf(".");
            if (md5 == null) {
                return baseName(strffix + System.currentTimeMillis() + value.substring(p));
            }
            return baseName(strffix + md5 + value.substring(p));
        } else {
            if (md5 == null) {
                return strffix + System.currentTimeMillis();
            }
            return baseName(strffix + md5);
        }
    }

    /**
     * Keeps only the last path element, so a "/" inside the built name never leads into a
     * subfolder.
     */
    private static String baseName(String name) {
        return new File(name).getName();
    }

    private static void downGifFile(DbMsg dbMsgRoom) {
        // GIFs go to the app's "gif" media folder and, unlike images and videos, are not sent to
        // the media scanner.
        File file = new File(SunApp.sunApp.getMedia("gif"), getFileName("f", dbMsgRoom.getSourceUrl(), dbMsgRoom.getMd5Value()));
        if (file.exists()) {
            T.show("保存成功");
            dbMsgRoom.setLocalUrl(file.getAbsolutePath());
            DbMsg.upDbMsg(dbMsgRoom);
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MyOkHttp.getInstance().download().filePath(file.getPath()).url(dbMsgRoom.getSourceUrl()).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                Nlog.show("下载完成路径:" + downloadFile.getAbsolutePath());
                T.show("保存成功");
                dbMsgRoom.setLocalUrl(downloadFile.getAbsolutePath());
                DbMsg.upDbMsg(dbMsgRoom);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onFailure(String error_msg) {
                file.delete();
                T.show("保存失败");
            }
        });
    }

    /**
     * Asks the media scanner by broadcast from the current activity to index the file so gallery
     * apps can list it.
     */
    public static void saveImageToGallery(File fileName) {
        Uri uri = Uri.fromFile(fileName);
        BaseStack.newIntance().currentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static void downImgFile(DbMsg dbMsgRoom) {
        // Stores in the app file directory with the "f" prefix; a file already there counts as
        // saved and reports success at once.
        File file = new File(SunApp.sunApp.getQappFilePathFile(), getFileName("f", dbMsgRoom.getSourceUrl(), dbMsgRoom.getMd5Value()));
        if (file.exists()) {
            T.show("保存成功");
            dbMsgRoom.setLocalUrl(file.getAbsolutePath());
            DbMsg.upDbMsg(dbMsgRoom);
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MyOkHttp.getInstance().download().filePath(file.getPath()).url(dbMsgRoom.getSourceUrl()).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                Nlog.show("下载完成路径:" + downloadFile.getAbsolutePath());
                T.show("保存成功");
                // The local path is stored on the message and in the database.
                dbMsgRoom.setLocalUrl(downloadFile.getAbsolutePath());
                DbMsg.upDbMsg(dbMsgRoom);
                saveImageToGallery(downloadFile);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onFailure(String error_msg) {
                file.delete();
                T.show("保存失败");
            }
        });
    }
}
