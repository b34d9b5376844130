/*
 * Wraps the group-chat REST calls: creating a group, inviting and removing members, renaming,
 * quitting, and reading group details and member lists. Each call builds an authenticated request
 * with the current token and sends it through a FreshTokenResponseHandler. When that handler
 * reports a token refresh, the method calls itself again with the same arguments. Successful
 * responses update local BeanGroup and BeanGroupUSer records and open or close activities through
 * BaseStack. Most of the write operations also send a group notification built by
 * ChatMsgSend.notifyDbMsg through ServerTxMsg. The member-list helpers turn the server's
 * bracketed, quoted id list into plain ids or locally known USer objects.
 */
package sun.subaux.backstage.group;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.act.DelRoomUser;
import sun.recover.im.act.ModifyName;
import sun.recover.im.act.creatergroup.CreaterImOrg;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.GroupSet;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.groupnotify.NotifyBean;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.BeanGroupList;
import sun.recover.im.db.BeanGroupUSer;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.SPFUtil;
import sun.recover.utils.T;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.DeleteBuilder;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.builder.PutBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;
import sun.subaux.sqlite.SQLiteUtils;

public class HttpGroupUtils {

    /**
     * Creates a group, with the URL-encoded name in the query and id passed to jsonParams. On
     * success it stores the group, opens its chat and sends the member notification. It then
     * appends the group and its member ids to the list kept in SPFUtil. The ids for the
     * notification and the saved list come from checkUsers.
     */
    public static void createrGroupName(final String name1, final String id, final List<USer> checkUsers){
        PostBuilder postBuilder =
                MyOkHttp
                        .getInstance()
                        .post();
        final String url= "https://203.0.113.1:22002/api"+ "/yanhui/v1/groups?name="+Uri.encode(name1);
        postBuilder.url(url);
        postBuilder.addHeader("Authorization",USerUtils.getToken());
        Nlog.showHttp("createrGroup:"+url+"--群名称"+name1+"---"+id);
        postBuilder.jsonParams(id);
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respFreshTokenSuccess() {
                   createrGroupName(name1,id, checkUsers);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
            Nlog.showHttp("userinfo:"+error_msg);

            }
            @Override
            public void respSuccess(BeanHttpObject http)   {
                // Any exception is caught here, including a null data field or a pk that
                // Long.valueOf cannot parse. Every step after the failing one is skipped, so a
                // group can be stored locally without its chat being opened or the list being
                // saved.
                try {

                        String s=http.getData().toString();
                      BeanGroup beanGroup=  JSON.parseObject(http.getData().toString(),BeanGroup.class);
                          if(beanGroup!=null){
                              Nlog.show("--------------正在处理");

                              BeanGroup.addBeanGroup(beanGroup);
                              MsgChat msgChat=new MsgChat();
                               msgChat.setRroup(true);
                               msgChat.setName(beanGroup.getName());
                               msgChat.setId(Long.valueOf(beanGroup.getPk()));
                              BaseStack.newIntance().removeActivity(CreaterImOrg.class);
                              USerChatAct.startUserChat(msgChat);
                              Nlog.show("--------------正在处理准备发送");
                              List<String>   userIds=new ArrayList<>();
                              for (USer item:
                                      checkUsers) {
                          userIds.add(  item.getUserId());
                              }
                              // Spaces are stripped from the list's toString form, so ids [u1, u2]
                              // become the payload string [u1,u2]. The final argument 1 is the
                              // same code that inviteUser sends.
                              ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(
                                      new NotifyBean(userIds.toString().replace(" ", "")).toJson(),
                                      Long.valueOf(beanGroup.getPk()), 1));

                              BeanGroupList saveGroup=new BeanGroupList();
                              saveGroup.setUserIds(userIds);
                              saveGroup.setGroup(beanGroup);

                              List<BeanGroupList>   beanGroupList= SPFUtil.getInstance().getGroupList();
                              // When no saved list exists, a new one is started, so the first
                              // created group is still stored.
                              if(beanGroupList==null){
                                  beanGroupList=new ArrayList<>();
                              }

                              beanGroupList.add(saveGroup);
                              SPFUtil.getInstance().setGroupList(beanGroupList);
                          }

                    Nlog.showHttp("createrGroup:" + s);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Invites userid, passed to jsonParams, into the room. On success it pops the top activity,
     * opens the room's chat and sends a notification with the same code 1 used at creation. roomid
     * must be numeric, because Long.valueOf parses it; otherwise the catch skips the remaining
     * steps.
     */
    public static void inviteUser(final String roomid, final String userid){
        PostBuilder postBuilder =
                MyOkHttp
                        .getInstance()
                        .post();
        final String url= "https://203.0.113.1:22002/api"+ "/yanhui/v1/groups/" + roomid + "/invite-users";
        postBuilder.url(url);
        Nlog.showHttp("inviteUser:"+userid);
        postBuilder.jsonParams(userid);

        postBuilder.addHeader("Authorization",USerUtils.getToken());
        Nlog.showHttp("inviteUser:"+url);
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respFreshTokenSuccess() {
                inviteUser(roomid,userid);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:"+error_msg);

            }
            @Override
            public void respSuccess(BeanHttpObject http)   {
                try {
                        MsgChat msgChat=new MsgChat();
                                      msgChat.setRroup(true);
                                      msgChat.setId(Long.valueOf(roomid));
                                      BaseStack.newIntance().popActivity();
                                      USerChatAct.startUserChat(msgChat);
                                      ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(
                                              new NotifyBean(userid).toJson(),
                                              Long.valueOf(roomid), 1));

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Loads one group's details, saves them with BeanGroup.addBeanGroup, and shows the name and a
     * rounded avatar in the given views.
     */
    public static void getGroupInfo( final long roomid, final TextView textView, final ImageView imageView){
        GetBuilder postBuilder =
                MyOkHttp
                        .getInstance()
                        .getBuilder();
        final String url= "https://203.0.113.1:22002/api"+ "/yanhui/v1/groups/" + roomid ;
        postBuilder.url(url);

        postBuilder.addHeader("Authorization",USerUtils.getToken());
        Nlog.showHttp("getGroupInfo:"+url);
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respFreshTokenSuccess() {
                getGroupInfo(roomid, textView, imageView);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:"+error_msg);

            }

            @Override
            public void respSuccess(BeanHttpObject http)   {
                try {

                    String s=http.getData().toString();
                    BeanGroup beanGroup=  JSON.parseObject(s,BeanGroup.class);
                    if(beanGroup!=null){

                        BeanGroup.addBeanGroup(beanGroup);
                         final BeanGroup group=beanGroup;
                        // The view updates are handed to SunApp.runMainHandler instead of being
                        // made in this callback. Both the name and the avatar are skipped when the
                        // group has no name.
                        SunApp.sunApp.runMainHandler(new Runnable() {
                            @Override
                            public void run() {
                                if(group.getName()!=null){

                                    textView.setText(group.getName());
                                    MyGlide.displayImageRound(imageView.getContext(),imageView,group.getAvatar(),5);
                                }
                            }
                        });
                    }
                    Nlog.showHttp("getGroupInfo:" + s);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Turns a bracketed, quoted id list into the USer objects found locally, stopping once num of
     * them have been found. With s = ["a","b","c"] and num 2, ids a, b and c are tried in order,
     * and the list returns as soon as two of them resolve. Ids with no local user are skipped and
     * do not count toward num. Returns null rather than an empty list when nothing resolves. s
     * must be at least two characters long for the substring to succeed.
     */
    public static List<USer>    getGroupSerUSer(String s, int num){
      // The first and last characters are dropped without being checked. All double quotes are
      // then removed before splitting on commas.
      String[] userIds =s.substring(1,s.length()-1).replaceAll("\"","").split(",");
        List<USer> uSers=new ArrayList<>();
        int c=0;
        for (int i = 0; i <userIds.length ; i++) {
               USer uSer= USer.getUSer(userIds[i]);
               if(uSer!=null){
                   uSers.add(uSer);
                   c++;
               }
               // num == -1 means no limit
               if(num!=-1)
               if(c>=num){
                   return uSers;
               }
            }
        if(uSers.size()>0){
            return uSers;
        }
          return null;

    }
    /**
     * Uses the same parsing as getGroupSerUSer, but keeps every id string without a local lookup.
     * Returns null only when splitting yields no elements.
     */
    public static List<String>   getGroupSerString(String s ){
        Nlog.show("--------getGroupSerUSer----------"+s);
        String[] userIds =s.substring(1,s.length()-1).replaceAll("\"","").split(",");
        List<String> uSers=new ArrayList<>();
        for (int i = 0; i <userIds.length ; i++) {
            uSers.add(userIds[i]);
            }
        if(uSers.size()>0){
            return uSers;
        }
          return null;

    }

    /**
     * Builds placeholder entries: a USer named [add] always, and one named [del] only when the
     * stored group's master id equals the current user's id as a string. A room with no stored
     * group returns just the [add] entry.
     */
    public static List<USer> getAddDelUSer(String roomId){

        List<USer> nuser=new ArrayList<>();
        USer uSer=new USer();
        uSer.setRealName("[add]");
        nuser.add(uSer);
        BeanGroup beanGroup= BeanGroup.getDbBeanGroup(roomId);
if(beanGroup!=null&&beanGroup.getMasterId().equals(MeUtils.getId()+"")){
        USer delroom=new USer();
        delroom.setRealName("[del]");
        nuser.add(delroom);
         }
          return nuser;
        }

    /**
     * Saves the room's member id string, unparsed, as a BeanGroupUSer keyed by the room pk. It
     * then runs the supplied Runnable directly inside the callback, without posting it to another
     * thread.
     */
    public static void getGroupUsers(final long roomid, final Runnable gridSimpleAdapter){
        GetBuilder postBuilder =
                MyOkHttp
                        .getInstance()
                        .getBuilder();
        final String url= "https://203.0.113.1:22002/api"+ "/yanhui/v1/groups/" + roomid + "/get-users";
        postBuilder.url(url);
        Nlog.showHttp("getGroupUsers:"+roomid);
        postBuilder.addHeader("Authorization",USerUtils.getToken());
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respFreshTokenSuccess() {
                getGroupUsers(roomid, gridSimpleAdapter);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:"+error_msg);

            }

            @Override
            public void respSuccess(BeanHttpObject http)   {
                String s=http.getData().toString();

                BeanGroupUSer beanGroupUSer=new BeanGroupUSer();
                beanGroupUSer.setPk(String.valueOf(roomid));
                beanGroupUSer.setUsers(s);
                BeanGroupUSer.addBeanGroupUser(beanGroupUSer);
                gridSimpleAdapter.run();

            }

        });
    }
    /**
     * Shows how many of the room's member ids resolve to a locally stored USer. With five ids of
     * which three are known, the text becomes 3. The count is set through a Handler on the main
     * Looper, so the TextView is touched only on the main thread.
     */
    public static void getGroupUsers(final long roomid, final TextView textView){
        GetBuilder postBuilder =
                MyOkHttp
                        .getInstance()
                        .getBuilder();
        final String url= "https://203.0.113.1:22002/api"+ "/yanhui/v1/groups/" + roomid + "/get-users";
        postBuilder.url(url);
        Nlog.showHttp("getGroupUsers:"+roomid);
        postBuilder.addHeader("Authorization",USerUtils.getToken());
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respFreshTokenSuccess() {
                getGroupUsers(roomid, textView);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:"+error_msg);

            }

            @Override
            public void respSuccess(BeanHttpObject http)   {
                try {

                    String s=http.getData().toString();
String[] s3= s.substring(1,s.length()-1).replaceAll("\"","").split(",");
                 final   List<USer> uSers=new ArrayList<>();

                    for (int i = 0; i <s3.length ; i++) {
                        USer uSer= USer.getUSer(s3[i]);
                          if(uSer!=null){
                              uSers.add(uSer);
                          }
                    }
                          new Handler(Looper.getMainLooper()).post(new Runnable() {
                              @Override
                              public void run() {
                                  textView.setText(String.valueOf(uSers.size()));
                              }
                          });
                    Nlog.showHttp("getGroupUsers:" + s+"------"+uSers.size());

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Renames the room with a PUT request that carries the URL-encoded name in the query. On
     * success it closes ModifyName and sends a notification carrying the new name with code 4. It
     * then updates the local group row matched by pk, if one exists; a room that is not stored
     * locally still gets the notification.
     */
    public static void modifyName(final long roomid, final String name){
        PutBuilder putBuilder = MyOkHttp.getInstance()
                .put()
                ;
        final   String url= "https://203.0.113.1:22002/api" + "/yanhui/v1/groups/" + roomid + "/rename?name=" + Uri.encode(name);
        putBuilder.addHeader("Authorization", USerUtils.getToken());

        putBuilder.url(url).enqueue(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void respFreshTokenSuccess() {
                modifyName(roomid,name);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {

            }
            @Override
            public void respSuccess(BeanHttpObject httpObject) {
               T.show("修改群名称成功");

                BaseStack.newIntance().removeActivity(ModifyName.class);

               BeanGroup beanGroup= BeanGroup.getDbBeanGroup(roomid+"");
                Nlog.showHttp("----------"+ChatMsgSend.notifyDbMsg(name, roomid, 4));
                ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(name,
                        roomid, 4));
                if(beanGroup!=null){
                    beanGroup.setName(name);

                    SQLiteUtils.updateItem(beanGroup,"pk",beanGroup.getPk());
                }
                Nlog.showHttp("modifyName:"+httpObject.getData());
            }
        });
    }

    /**
     * Leaves the group, with id in the query. On success it closes the group settings and chat
     * screens, deletes the local group and its chat entry, and passes a message to T.show; a
     * failure also calls T.show. id must be numeric, because Long.valueOf parses it after the
     * local group has already been deleted.
     */
    public static void outGroup(final String id){
      final   String url= "https://203.0.113.1:22002/api"
                + "/yanhui/v1/groups/quit?id="+id;

        PutBuilder putBuilder = MyOkHttp.getInstance().put();
        putBuilder.url(url);
        putBuilder.addHeader("Authorization",
                USerUtils.getToken());
        putBuilder
                .enqueue(new FreshTokenResponseHandler() {
                    @Override
                    public void responProgress(long currentBytes, long totalBytes) {

                    }

                    @Override
                    public void respFreshTokenSuccess() {
                          outGroup(id);
                    }

                    @Override
                    public void respFail(int statusCode, String error_msg) {
                        T.show("退群失败");
                    }
                    @Override
                    public void respSuccess(BeanHttpObject httpObject) {

                        BaseStack.newIntance().removeActivity(GroupSet.class);
                        BaseStack.newIntance().removeActivity(USerChatAct.class);
                        BeanGroup.delDbBeanGroup(id);
                        MsgChat msgChat=new MsgChat();
                        msgChat.setRroup(true);
                        msgChat.setId(Long.valueOf(id));
                        BaseStack.newIntance().delMsgChat(msgChat);
                        T.show("你已成功退群");
                    }
                });
        }

    /**
     * Removes userId, passed to jsonParams, from the group with a DELETE request. On success it
     * closes DelRoomUser and sends a notification with code 2 carrying userId. A failure produces
     * no message or log.
     */
    public static void delGroupUser(final String id, final String  userId){
        Nlog.show("---delGroupUser"+id+"------"+userId);
       final String url= "https://203.0.113.1:22002/api"
                + "/yanhui/v1/groups/" + id + "/delete-users";

        Nlog.show("---delGroupUser"+id+"------"+userId+"-----"+url);
        DeleteBuilder delete = MyOkHttp.getInstance().delete();
        delete.url(url);
        delete.addHeader("Authorization",
                USerUtils.getToken());
        delete.jsonParams(userId);
        delete .enqueue(new FreshTokenResponseHandler() {
                    @Override
                    public void responProgress(long currentBytes, long totalBytes) {

                    }

                    @Override
                    public void respFreshTokenSuccess() {
                        delGroupUser(id,userId);
                    }

                    @Override
                    public void respFail(int statusCode, String error_msg) {

                    }
                    @Override
                    public void respSuccess(BeanHttpObject httpObject) {
                        T.show("删除成功");
                        BaseStack.newIntance().removeActivity(DelRoomUser.class);

                            ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(new NotifyBean(userId).toJson(),
                                    Long.valueOf(id), 2));
                    }
                });
        }
}
