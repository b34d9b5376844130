/*
 * Static helpers that fetch app data from the gateway and store or show it. Each request adds the
 * stored access token as the Authorization header and uses a FreshTokenResponseHandler. When that
 * handler reports a refreshed token through respFreshTokenSuccess, the method calls itself with
 * the same arguments, which rebuilds the URL and header from scratch. App lists are cached through
 * SPFUtil, permission functions go into a LeftBaseView, and the version check opens a download
 * dialog when the server version differs from the installed one.
 */
package sun.subaux.backstage.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import sun.recover.bean.EventBean;
import sun.recover.im.bean.CommenApp;
import sun.recover.im.bean.MicroApp;
import sun.recover.im.bean.VersionBean;
import sun.recover.im.company.InfoCompany;
import sun.recover.im.rightfloat.BeanLeftMean;
import sun.recover.im.rightfloat.LeftBaseView;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.utils.MaterialDialogUtil;
import sun.recover.utils.SPFUtil;
import sun.recover.utils.SystemUtil;
import sun.subaux.backstage.HttpConstant;
import sun.subaux.backstage.OnHttpListener;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

public class HttpApps {

    /**
     * Returns exactly what JSON.parseArray gives, with no error handling, so malformed text throws
     * to the caller.
     */
    public static List<CommenApp> getAppsComapp(String result) {
        List<CommenApp> sysetmApps = JSON.parseArray(result, CommenApp.class);
        return sysetmApps;
    }

    public static void getApps(){
        GetBuilder postBuilder = MyOkHttp.getInstance().getBuilder();
        // The company id from InfoCompany is sent in the company-id query parameter.
        String rl = HttpConstant.APPS+"?company-id="+ InfoCompany.getCompanyId();
        postBuilder.url(rl);
        postBuilder.addHeader("Authorization", USerUtils.getToken());

        postBuilder.enqueueSync(new FreshTokenResponseHandler() {

            @Override
            public void responProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void respSuccess(BeanHttpObject http) {
                // The data field is serialized back to text so that it can be parsed into a typed
                // list.
                String result = http.getData().toString();
                try {
                    // Items are parsed as MicroApp and saved as the system app list; a null result
                    // leaves the cached list unchanged.
                    List<MicroApp> sysetmApps = JSON.parseArray(result, MicroApp.class);
                    if (sysetmApps!=null){
                        SPFUtil.getInstance().setSystemAppList(sysetmApps);
                    }
                    Nlog.showHttp("getAptList:"+result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
            }

            @Override
            public void respFreshTokenSuccess() {
                getApps();
            }
        });

    }

    public static void getAppFuction(String appId,String companyId,LeftBaseView baseView){
        GetBuilder postBuilder = MyOkHttp.getInstance().getBuilder();
        // The app id becomes a path segment and the company id a query parameter of the
        // permissions URL.
        String rl =HttpConstant.GATEWAY2+"/api/user-center/v1/permissions/"+appId+"/list-functions-by-app"+"?company-id="+companyId;
        Nlog.show("getAppFuction:"+rl);
        postBuilder.url(rl);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        postBuilder.enqueue(new FreshTokenResponseHandler() {

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respSuccess(BeanHttpObject httpObject) {
                Nlog.show("getAppFuction:"+httpObject );
                try {
                    List<BeanLeftMean> beanLeftMean = com.alibaba.fastjson.JSON.parseArray(httpObject.getData().toString(), BeanLeftMean.class);
                    // A null or empty list leaves the view's current items untouched and sends no
                    // notification.
                    if (beanLeftMean!=null&&beanLeftMean.size()>0){
                        baseView.setBeanLeftMeans(beanLeftMean);
                        // setBeanLeftMeans runs on the callback's thread, while
                        // notifyDataSetChanged is posted to the main looper because Android views
                        // may only be refreshed on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                baseView.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void respFail(int statusCode, String error_msg) {

            }

            @Override
            public void respFreshTokenSuccess() {
                // The retry reuses the same app id, company id and view, so the refreshed result
                // reaches the same view.
                getAppFuction(appId,companyId,baseView);
            }
        });
    }


    public static void getMicroAppList(){
        GetBuilder postBuilder = MyOkHttp.getInstance().getBuilder();
        // This endpoint takes the same company id under the parameter name corpId.
        String url=HttpConstant.GET_MICROAPPP_LIST+"?corpId="+InfoCompany.getCompanyId();
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("getAptList:"+url);
        postBuilder.enqueueSync(new FreshTokenResponseHandler() {

            @Override
            public void responProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void respSuccess(BeanHttpObject http) {
                try {
                    String s = http.getData().toString();
                    // The same data is parsed as MicroApp and saved as the full app list, kept
                    // apart from the system list that getApps stores.
                    List<MicroApp> allApps = JSON.parseArray(http.getData().toString(), MicroApp.class);
                    if (allApps!=null){
                        SPFUtil.getInstance().setAllAppList(allApps);
                    }
                    // The refresh event is sent even when parsing gave null, but it is skipped if
                    // parsing throws.
                    EventBean.sendRefreshEvent("更新应用");
                    Nlog.showHttp("getAptList:"+s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void respFreshTokenSuccess() {
                getMicroAppList();
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:"+error_msg);
            }

       });
    }

    public static void getUpdataVersion( String version,OnHttpListener onHttpListener){
        GetBuilder postBuilder=MyOkHttp.getInstance().getBuilder();
        // The platform is fixed to ANDROID, and the caller's version string is passed as ver.
        String url= HttpConstant.GET_UPDATA_VERSION+"?type=ANDROID"+"&ver="+version;
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());

        Nlog.showHttp("getUpdataVersion:"+url);

        postBuilder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respSuccess(BeanHttpObject http) {
                // A null listener is allowed; the result is then dropped.
                if(onHttpListener!=null){
                    onHttpListener.onSuccess(http);
                }
            }

            @Override
            public void respFreshTokenSuccess() {
                // The retry passes the same listener, so it receives only the outcome of the
                // repeated request.
                getUpdataVersion(version,onHttpListener);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:"+error_msg);
                if(onHttpListener!=null){
                    onHttpListener.onFailur(statusCode,error_msg);
                }
            }
        });
    }
    public static void updataVersion(Context context){
        // The installed version name is both sent to the server and used below to compare against
        // the reply.
        getUpdataVersion(SystemUtil.getApkVersionName(context),new OnHttpListener() {
            @Override
            public void onSuccess(BeanHttpObject beanHttpObject) {
                try {
                    if (beanHttpObject.getData()!=null){
                        String s = beanHttpObject.getData().toString();
                        Nlog.showHttp("getAptList:"+s);
                        VersionBean versionBean=JSON.parseObject(beanHttpObject.getData().toString(),VersionBean.class);
                        // Any difference counts, not only a higher number: installed "1.2.0" with
                        // server "1.1.9" still prompts.
                        if (versionBean!=null&&!versionBean.getVersion().equals(SystemUtil.getApkVersionName(context))){
                            // force == "1" makes the update mandatory (dialog not cancelable)
                            if (!TextUtils.isEmpty(versionBean.getForce())&&versionBean.getForce().equals("1")){
                                String content="发现新版本:"+versionBean.getVersion()+",需要更新软件才能正常使用";
                                // The two dialog calls differ only in the first boolean, false
                                // here and true in the optional branch; both save to yanhui.apk
                                // under the same title.
                                MaterialDialogUtil.Companion.me().downloadFile(context,versionBean.getUrl(),"yanhui.apk","软件更新",content,false,true);
                            }else {
                                String content="发现新版本:"+versionBean.getVersion()+",是否更新升级?";
                                MaterialDialogUtil.Companion.me().downloadFile(context,versionBean.getUrl(),"yanhui.apk","软件更新",content,true,true);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building the dialog is swallowed, so a
                    // malformed reply simply shows no prompt.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailur(int errorCode, String errordrMsg) {

            }
        });
    }


}
