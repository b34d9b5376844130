/*
 * Static helpers that send login, auth, user-info and group requests through MyOkHttp builders and
 * store what comes back in shared app state. userLogin gives its response to the caller's handler.
 * Every other method handles its own response and writes the result into USerUtils (user id),
 * MeUtils (names), the SQLite BeanGroup table or SPFUtil (group list), sometimes also sending a
 * refresh event. Each GET reads USerUtils.getToken() when it builds the request, so a token must
 * be stored before these methods are called. Each FreshTokenResponseHandler's
 * respFreshTokenSuccess calls the same method again, so after a token refresh the request is
 * rebuilt and sent again.
 */
package sun.subaux.backstage.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

import sun.recover.bean.EventBean;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.BeanGroupList;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.utils.SPFUtil;
import sun.subaux.backstage.LoginMethod;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;
import sun.subaux.oknet.response.IResponseHandler;
import sun.subaux.sqlite.SQLiteUtils;

public class HttpUserLogin {

     /**
      * Posts a login body built from BeanUSerLogin with the PASSWORD method and an empty captcha;
      * nothing is stored here, and every outcome goes to the caller's handler.
      */
     public static void userLogin(String name,String pass,IResponseHandler iResponseHandler){
         PostBuilder postBuilder=MyOkHttp.getInstance().post();
         postBuilder.url("https://203.0.113.10:22001/sso-server/api/login");
         BeanUSerLogin bean = new  BeanUSerLogin();
         bean.setMethod( LoginMethod.PASSWORD.name());
         bean.setCaptcha("");
         bean.setPassword(pass);
        bean.setUsername(name);
         bean.setCaptcha("");
         // The bean is turned into a JSON string here, before enqueue, so the body is fixed at
         // this point.
         postBuilder.jsonParams(bean.toJson());
         postBuilder.enqueue(iResponseHandler);
    }
    /**
     * Sends the token string itself as the JSON body; on success the response data, turned into
     * text, becomes the current user id in USerUtils, while failures are ignored.
     */
    public static void userAuth(String token) {
        PostBuilder postBuilder=MyOkHttp.getInstance().post();
        postBuilder.url("https://203.0.113.10:22001/sso-server/api/auth");
        postBuilder.jsonParams(token);
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject http) {
                try {
                    String s=http.getData().toString();
                    Nlog.showImServer("----------http:"+s);
                    USerUtils.setUserId(s);
                }catch (Exception e){
                   e.printStackTrace();
                }
            }
            @Override
            public void respFreshTokenSuccess() {
                // The same token string captured by this call is posted again after a refresh, not
                // a newly read one.
                HttpUserLogin.userAuth(token);
            }
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
            @Override
            public void respFail(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Fetches the user record for id and stores its display names in MeUtils; a failure is only
     * logged, and a parse error is caught and printed.
     */
    public static void getMeInfo(String id) {
        GetBuilder postBuilder=MyOkHttp.getInstance().getBuilder();
        String url="https://203.0.113.10:22002/api/user-center/v1/users/"+id;
        postBuilder.url(url);
        // The header value is read when the request is built, so the retry in
        // respFreshTokenSuccess picks up the refreshed token.
        postBuilder.addHeader("Authorization",USerUtils.getToken());
        Nlog.showHttp("userinfo:"+url);
        postBuilder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject http) {
                try {
                    String s=http.getData().toString();
                    Nlog.showHttp("-----------getmeinfo:"+s);
                    JSONObject jsonObject=new JSONObject(s);
                    // optString returns an empty string for a missing key, so realName may be
                    // empty but never null.
                    String realName =jsonObject.optString("realName");
                    String nickName=realName;
                    try {
                        nickName =jsonObject.optString("nickName");
                        // A blank nickname falls back to the real name, e.g.
                        // {"realName":"A","nickName":""} stores A as both nickname and real name.
                        if(TextUtils.isEmpty(nickName)){
                            nickName=realName;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    MeUtils.setNickname(nickName);
                    MeUtils.setRealname(realName);
                    Nlog.showHttp("userinfo:" + s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void respFreshTokenSuccess() {
                HttpUserLogin.getMeInfo(id);
            }
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:" + error_msg);
            }
        });
    }

    /**
     * Loads the groups for the given type value and mirrors them into the local BeanGroup table.
     */
    public static void getMyGroups(String id) {
        GetBuilder postBuilder=MyOkHttp.getInstance().getBuilder();
        String url="https://203.0.113.10:22002/api/yanhui/v1/groups/my-groups?type="+id;
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.show("getMyGroups:"+url);
        postBuilder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject http) {
                try {
                    String s=http.getData().toString();
                    List<BeanGroup> beanGroups =JSON.parseArray(s, BeanGroup.class);
                    // A parsed list replaces the whole table: old rows are deleted first, so an
                    // empty list leaves the table empty, while a null parse leaves it untouched.
                    if(beanGroups!=null){
                        SQLiteUtils.deleTableData(BeanGroup.class);
                        if(beanGroups.size()>0){
                            SQLiteUtils.addDatalist(BeanGroup.class,beanGroups);
                        }
                    }
                    // The refresh event goes out after any parse that does not throw, including a
                    // null result; an exception skips it.
                    EventBean.sendRefreshEvent("更新群组");
                    Nlog.showHttp("getMyGroups:" + s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void respFreshTokenSuccess() {
                HttpUserLogin.getMyGroups(id);
            }
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:" + error_msg);
            }
        });
    }
    /**
     * Fetches the full group list and keeps it in SPFUtil rather than SQLite; the refresh event is
     * sent only when parsing yields a list.
     */
    public static void getGroupList() {
        GetBuilder postBuilder=MyOkHttp.getInstance().getBuilder();
        String url="https://203.0.113.10:22002/api/yanhui/v1/groups/list";
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.show("getMyGroups:"+url);
        postBuilder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject http) {
                try {
                    String s=http.getData().toString();
                    List<BeanGroupList> beanGroupList =JSON.parseArray(s, BeanGroupList.class);
                    if(beanGroupList !=null){
                        SPFUtil.getInstance().setGroupList(beanGroupList);
                        EventBean.sendRefreshEvent("更新首页");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void respFreshTokenSuccess() {
                HttpUserLogin.getGroupList();
            }
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:" + error_msg);
            }
        });
    }
    /**
     * Looks up an employee record by id and only logs it; unlike the other GETs here it uses
     * enqueue, and its handler is built before the request.
     */
    public static void getUSerInfo(String id) {
         IResponseHandler handler= new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject http) {
                try {
                    String s=http.getData().toString();
                    Nlog.showHttp("userinfo:" + s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:" + error_msg);
            }

            @Override
            public void respFreshTokenSuccess() {
                // Calling the whole method again rebuilds the request, so the Authorization header
                // is read again after a refresh.
                HttpUserLogin.getUSerInfo(id);
            }
        };
         GetBuilder postBuilder=MyOkHttp.getInstance().getBuilder();
        String url="https://203.0.113.10:22002/api/user-center/v1/employees/"+id;
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
         Nlog.showHttp("userinfo:"+url);
            postBuilder.enqueue(handler);
         }


}
