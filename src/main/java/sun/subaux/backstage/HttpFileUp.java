/*
 * Uploads one file as a multipart form to the upload endpoint and hands the asynchronous result to
 * an HttpFileCallBack, which parses the reply and handles token expiry. The URL carries the
 * current user id as a query parameter, and the request carries the stored access token in the
 * Authorization header.
 */
package sun.subaux.backstage;

import java.io.File;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;

public class HttpFileUp {



    public static void upFile( File image, HttpFileCallBack fileCall) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // With a null file nothing is sent and the callback is never invoked.
        if (image !=null) {
            final MediaType MEDIA_TYPE_JPG = MediaType.parse("application/octet-stream");
            RequestBody body =
                    RequestBody.create(MEDIA_TYPE_JPG, image);
            String fileName = image.getName();
            // The part goes under the form field "file" with the file's own name, typed
            // application/octet-stream whatever its content.
            builder.addFormDataPart("file", fileName, body);
            String rl= HttpConstant.UPLOAD+"?userId="+ MeUtils.getId();

            Nlog.showHttp(rl);
            final Request request = new Request.Builder().url(rl).addHeader("Authorization", USerUtils.getToken()).post(builder.build()).build();
            MyOkHttp.getInstance().getOkHttpClient().newCall(request).enqueue(fileCall);
        }
    }

    public static void downFile(String url, Callback fileCall) {
    }

}
