/*
 * Reads an OkHttp response into a BeanHttpObject and routes it by its code field. Code 0 goes to
 * respSuccess, either token code starts refreshToken, and any other code goes to T.show and then
 * respFail. Subclasses supply the three abstract hooks. refreshToken posts the stored refresh
 * token to the refresh endpoint, saves the returned access and refresh tokens in the "userinfo"
 * preferences and then calls respFreshTokenSuccess, where a subclass can reissue its request; the
 * original call is not repeated here.
 */
package sun.subaux.backstage;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import sun.recover.im.SunApp;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.utils.SharedPreferencesUtil;
import sun.recover.utils.T;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.backstage.bean.BeanHttpResponse;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.response.IResponseHandler;

public abstract class HttpFileCallBack implements Callback {

    public HttpFileCallBack() {
    }


    @Override
    public void onFailure(Call call, IOException e) {
        // This path runs when no response arrived at all, so only the exception message is
        // reported.
        respFail(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            // The body can be read only once, so the raw text is kept in data for the fallback
            // message below.
            String data=response.body().string();
            BeanHttpObject bean = JSON.parseObject(data, BeanHttpObject.class);
            // When fastjson yields no object, for example for an empty body, the raw text itself
            // becomes the failure message.
            if (null==bean){
                respFail(data);
                return;
            }
            Nlog.showHttp(bean.toString());
            if (bean.getCode() == 0) {
                respSuccess(bean);
                return;
            }else if(bean.getCode()==HttpConstant.HTTPTOKENEROR){
                refreshToken();
                return;
            } else if(bean.getCode()==HttpConstant.HTTPTOKENEROR2){
                refreshToken();
                return;
            } else {
                T.show(bean.getMessage());
                respFail(bean.getMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            respFail(e.getMessage());
        }
    }

    public abstract void respSuccess(BeanHttpObject httpObject);

    public abstract void respFail(String errormsg);

    public void refreshToken(){
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        postBuilder.url(HttpConstant.REFRESH);
        // The request body is whatever USerUtils.getreToken returns, sent as JSON parameters.
        postBuilder.jsonParams(USerUtils.getreToken());
        postBuilder.enqueue(new IResponseHandler() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
            @Override
            public void onSuccess(Response response) {
                try {
                    String string = response.body().string();
                    BeanHttpResponse httpResponse = JSON.parseObject(string, BeanHttpResponse.class);
                    // A nonzero code from the refresh endpoint ends the chain with respFail and
                    // leaves both stored tokens as they were.
                    if (httpResponse.getCode()!=0){
                        T.show(httpResponse.getMessage());
                        respFail(httpResponse.getMessage());
                        return;
                    }
                    String at = httpResponse.getData().getAccessToken();
                    String getRefreshToken = httpResponse.getData().getRefreshToken();
                    // Both tokens are written under the keys "token" and "retoken" before the hook
                    // runs, so a retry made from respFreshTokenSuccess finds them already stored.
                    SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, "userinfo", "token", at);
                    SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, "userinfo", "retoken", getRefreshToken);
                    respFreshTokenSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                    respFail(e.getMessage());
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A transport failure of the refresh call is reported by message only; the status
                // code is dropped.
                respFail(error_msg);
            }
        });
    }

    public abstract void respFreshTokenSuccess();
}
