/*
 * Fetches the user's company, its department list and its employee roster over authenticated GET
 * requests, and writes the results into InfoCompany and local SQLite tables. getCompany sets the
 * company id that getDepartMentList and getEmployees send as the company-id parameter, so it must
 * finish before either of them is called. Employee loading pages through results using the static
 * pageIndex counter: getEmployees advances it, and a successful department load resets it to 1.
 * Each request reads the current token when it is built, and the refresh-aware handlers rebuild
 * the whole request after a token refresh.
 */
package sun.subaux.backstage.company;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import sun.recover.im.MainActivity;
import sun.recover.im.bean.BeanUser;
import sun.recover.im.company.InfoCompany;
import sun.recover.im.db.BeanCompany;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.T;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;
import sun.subaux.oknet.response.IResponseHandler;
import sun.subaux.sqlite.SQLiteUtils;

public class HttpCompany {

    /**
     * Only the first company in the returned array is kept. An empty or missing list instead opens
     * MainActivity when it is not already on the activity stack.
     */
    public static void getCompany() {
        GetBuilder postBuilder = MyOkHttp.getInstance().getBuilder();
        postBuilder.url("https://203.0.113.1:22002/api/user-center/v1/companies/my-companies");
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        postBuilder.enqueueSync(new IResponseHandler() {
                                    @Override
                                    public void onSuccess(Response response) {
                                        try {
                                            BeanHttpObject http = JSON.parseObject(response.body().string(), BeanHttpObject.class);
                                            Nlog.showHttp("Imhttp_getCompany:"+http);
                                            if(http.getCode()==0){
                                                // A null data field leaves the list null. The null
                                                // check on the next line comes before size(), so it
                                                // short-circuits before any dereference.
                                                List<BeanDataAr> beanDataArs= http.getData()==null ? null : JSON.parseArray(http.getData().toString(),BeanDataAr.class);
                                                if(http.getData()!=null&&beanDataArs.size()>0){
                                                    InfoCompany.setCompanyName(beanDataArs.get(0).getName());
                                                    InfoCompany.setCompanyId(beanDataArs.get(0).getId());
                                                }else{
                                                    if (!BaseStack.newIntance().isContanMain()) {

                                                        ActJumpUtils.nextAct(MainActivity.class);
                                                    }
                                                }
                                            }else{
                                                // A non-zero code passes the server's message to
                                                // T.show and leaves InfoCompany unchanged.
                                                T.show(http.getMessage());
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            T.show("服务器错误");
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        T.show("服务器错误");
                                    }

                                    @Override
                                    public void onProgress(long currentBytes, long totalBytes) {

                                    }
                                }
        );
    }
    /**
     * Lists departments of type ADMINISTRATIVE for the company id set by getCompany, and saves
     * them as BeanCompany rows keyed by id.
     */
    public static void getDepartMentList() {
        GetBuilder postBuilder =
                MyOkHttp.getInstance()
                        .getBuilder();
        postBuilder.url("https://203.0.113.1:22002/api" +
                "/user-center/v1/departments/list");
        postBuilder.addHeader("Authorization",
                USerUtils.getToken());

        postBuilder.addParam("type",  "ADMINISTRATIVE");
        postBuilder.addParam("company-id",  InfoCompany.getCompanyId());
        postBuilder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respFreshTokenSuccess() {
                // Calling the method again, rather than resending the old builder, picks up the
                // refreshed value from USerUtils.getToken().
                getDepartMentList();
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("getCompanyList:respFail");
            }


            @Override
            public void respSuccess(BeanHttpObject http) {
                Nlog.showHttp("getCompanyList:" + http.toString());

                if(http.getCode()==0){
                    List<BeanCompany> companys =   JSON.parseArray(http.getData().toString(),BeanCompany.class);
                    if(companys!=null&&companys.size()>0){
                        // Rows are written only if the table with key column id exists or can be
                        // created. An entry whose id equals the current company id is skipped.
                        if(SQLiteUtils.createTable(BeanCompany.class,"id")){
                            Nlog.showHttp("companySize:"+companys.size());
                            for (int i = 0; i <companys.size() ; i++) {
                                if(!companys.get(i).getId().equals(  InfoCompany.getCompanyId())){
                                    BeanCompany.upLoadCompany(companys.get(i));
                                }
                            }
                        }
                        // The reset means the next getEmployees call starts from page 1, even if
                        // an earlier paging run left the counter higher.
                        pageIndex=1;
                    }
                }else{
                    T.show(http.getMessage());
                }
            }

        });
    }


    /**
     * Page size requested per employee call. getEmployees also compares the reported size against
     * it to decide whether to request another page.
     */
    static final int pageSize=5000;
    /**
     * Shared mutable counter sent as page-index. getEmployees never resets it, so a second load
     * continues from where the last one stopped unless a department load ran in between.
     */
    public static int pageIndex=1;

    /**
     * Fetches one page of employees, appends its content to the USer table, and then calls itself
     * for the next page. For example, a reported size of 5000 moves the counter from 1 to 2 and
     * sends a second request, while a size of 3200 or 0 ends the chain.
     */
    public static void  getEmployees(){
        GetBuilder postBuilder = MyOkHttp.getInstance()
                .getBuilder();
        postBuilder.url("https://203.0.113.1:22002/api" +
                "/user-center/v1/employees/list");
        postBuilder.addHeader("Authorization",
                USerUtils.getToken());
        Nlog.showHttp("reque11st："+ InfoCompany.getCompanyId());
        postBuilder.addParam("page-index", pageIndex+"");
        postBuilder.addParam("page-size",  pageSize+"");
        postBuilder.addParam("company-id",  InfoCompany.getCompanyId());

        postBuilder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respFreshTokenSuccess() {
                getEmployees();
            }

            @Override
            public void respFail(int statusCode, String error_msg) {

            }
            @Override
            public void respSuccess(BeanHttpObject httpObject) {
                BeanUser employUser=
                        JSON.parseObject(httpObject.getData().toString(),BeanUser.class);
                Nlog.show("-----------------getEmployees------------"+httpObject.getData().toString());
                if(employUser!=null){
                    if(employUser.getContent()!=null){
                        Nlog.showHttp("用户数量:"+employUser.getContent().size());
                        // Rows are added after each page, so a chain that stops partway keeps the
                        // pages already stored.
                        SQLiteUtils.addDatalist(USer.class,employUser.getContent());
                    }
                    try {
                        if(employUser.getSize()==0){
                            return;
                        }
                        // A full page means more employees may follow
                        if(employUser.getSize()>=pageSize){
                            pageIndex++;
                            getEmployees();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

            }
        });

    }

}
