/*
 * Parses each HTTP response body as a BeanHttpObject and dispatches on its code. A code of 0 goes
 * to respSuccess, two specific codes start refreshToken, and any other code reaches respFail.
 * refreshToken posts the stored refresh token and, on code 0, writes the new access and refresh
 * tokens into the "userinfo" preferences before calling respFreshTokenSuccess. This class does not
 * resend the request that triggered the refresh, so that is up to the subclass. Transport errors
 * and parse exceptions also end in respFail, with the HTTP status code.
 */
package sun.subaux.oknet.response;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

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

public abstract  class FreshTokenResponseHandler implements IResponseHandler {
    @Override
    public void onSuccess(Response response) {
        try {
            // The OkHttp body can be read only once, so this one string feeds both the logging and
            // the parsing.
            String body = response.body().string();
            Nlog.show("" +"-xxxxxxxxx"+ body);
            BeanHttpObject beanHttpObject = JSON.parseObject(body, BeanHttpObject.class);
            Nlog.showHttp(beanHttpObject.toString());
            Nlog.showHttp(response.request().url());
            if (beanHttpObject.getCode() == 0) {
                respSuccess(beanHttpObject);
            } else if (beanHttpObject.getCode() == 14100) {
              refreshToken();
            } else if (beanHttpObject.getCode() == 30003) {
                refreshToken();
            } else {
                T.show(beanHttpObject.getMessage());
                respFail(beanHttpObject.getCode(), beanHttpObject.getMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            respFail(response.code(), e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            respFail(response.code(), e.getMessage());
        }

    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        Nlog.show("onFailure-" + statusCode + "--error"+error_msg);
        respFail(statusCode, error_msg);
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        responProgress(currentBytes, totalBytes);
    }

    public abstract void respSuccess(BeanHttpObject beanHttpObject);
    public abstract void respFail(int statusCode, String error_msg);
    public abstract void responProgress(long currentBytes, long totalBytes);
    public abstract void respFreshTokenSuccess();


    public void refreshToken(){
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        postBuilder.url("https://203.0.113.1:22001/sso-server/api/refresh");
        // The refresh token returned by USerUtils.getreToken is sent as the JSON body.
        postBuilder.jsonParams(USerUtils.getreToken());
        postBuilder.enqueue(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                try {
                    Nlog.show("刷新token");
                    String result = response.body().string();
                    BeanHttpResponse beanHttpResponse = JSON.parseObject(result, BeanHttpResponse.class);
                    if (beanHttpResponse.getCode() == 0) {
                        String  Token = beanHttpResponse.getData().getAccessToken();
                        String getRefreshToken = beanHttpResponse.getData().getRefreshToken();
                        // Both tokens are stored under "token" and "retoken" before the callback
                        // runs, so code called from respFreshTokenSuccess already sees the new
                        // values.
                        SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, "userinfo", "token", Token);
                        SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, "userinfo", "retoken", getRefreshToken);
                        respFreshTokenSuccess();
                    } else {
                        T.show(beanHttpResponse.getMessage());
                        respFail(beanHttpResponse.getCode(), beanHttpResponse.getMessage());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    respFail(response.code(), e.getMessage());
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                respFail(statusCode, error_msg);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

}
