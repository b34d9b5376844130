/*
 * Backs the attachment grid of the chat input: each cell shows an icon and label from a
 * BeanChoose, and a tap is routed by comparing the label with localized string resources. A
 * matching cell starts the photo selector, camera, file picker or map for a result, or opens a
 * bottom popup for calls; a label that matches none of these does nothing. For photos and files,
 * storage access is checked first, and the permission is requested instead when it is missing. The
 * context must be an Activity, since it is cast to one to start screens and to reach its window.
 */
package sun.recover.im.chat.choose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.chs.filepicker.filepicker.FilePickerActivity;

import java.util.ArrayList;

import sun.recover.ali.conference.BeanRoom;
import sun.recover.ali.conference.HttpMeetingUtils;
import sun.recover.ali.conference.RoomCallVideo;
import sun.recover.callvideo.BeanCall;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.db.MsgChat;
import sun.recover.im.media.CameraActivity;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.subaux.baidu.BaiduMapView;
import sun.subaux.im.usermanager.MeUtils;

public class ChooseAdapter extends BaseAdapter {
	/**
	 * The list starts empty so that getCount works when the constructor receives null; a non-null
	 * list is used as is.
	 */
	private ArrayList<BeanChoose> mDdata=new ArrayList<BeanChoose>();
	private LayoutInflater inflater = null;
	private Context mContext;
    private boolean isTeam;
	public ChooseAdapter(Context context, ArrayList<BeanChoose> list, boolean isTeam) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
        this.isTeam = isTeam;
        if (list != null){
            mDdata = list;
		}
	}

	@Override
	public int getCount() {
		return mDdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mDdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the items carry no id of their own.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new view stores its ViewHolder as the tag, and a reused view reads
		// it back, which skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_app, null);
			viewHolder.iv_icon = convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
		    viewHolder=(ViewHolder) convertView.getTag();
		}
		BeanChoose appBean=mDdata.get(position);
		if (appBean != null){
			viewHolder.iv_icon.setBackgroundResource(appBean.getIcon());
			viewHolder.tv_name.setText(appBean.getFuncName());
			// The listener is set on every bind, so a recycled view reacts for the position it now
			// shows, not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDdata.get(position).getFuncName().equals(mContext.getString(R.string.string_photo))){
						if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							MultiVideoSelectorActivity.skipActivity((Activity) mContext, 0);
						} else {
							// Request code 201 marks the photo permission request; its result goes
							// to the current activity, and this tap does not open the selector.
							ActivityCompat.requestPermissions(
									BaseStack.newIntance().currentActivity(),
									new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
									201);
						}
					}else if (mDdata.get(position).getFuncName().equals(mContext.getString(R.string.string_camera))){
						((Activity)mContext).startActivityForResult(new Intent(mContext, CameraActivity.class),531);
					}else if (mDdata.get(position).getFuncName().equals(mContext.getString(R.string.string_file))){
						// Request code 111 is used for the file case; results from the camera
						// (531), file picker (8482) and map (MAPREQ) screens arrive in the host
						// activity's onActivityResult.
						if (ActivityCompat.checkSelfPermission(BaseStack.newIntance().currentActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(
									BaseStack.newIntance().currentActivity(),
									new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
									111);
						} else {
							Intent intent = new Intent(mContext, FilePickerActivity.class);
							((Activity) mContext).startActivityForResult(intent, 8482);
						}
					}else if (mDdata.get(position).getFuncName().equals(mContext.getString(R.string.string_location))){
						Intent intent = new Intent(mContext, BaiduMapView.class);
						((Activity) mContext).startActivityForResult(intent, BaiduMapView.MAPREQ);
					}else if (mDdata.get(position).getFuncName().equals(mContext.getString(R.string.string_voice))){
					    showPopView(v,(Activity) mContext);
                    }
				}
			});
		}		
		return convertView;
	}
	 class ViewHolder{
	    	public ImageView iv_icon;
			public TextView tv_name;
	    }


	/**
	 *弹出视频语音选择
	 * @param vx
	 * @param activity
	 */
	public void showPopView(View vx, Activity activity){
		View menu = LayoutInflater.from(SunApp.sunApp).inflate(R.layout.bottom_medio, null);
		PopupWindow pWindow=new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		menu.findViewById(R.id.tvValue).setOnClickListener(v -> {
			pWindow.dismiss();
			// Both call options read the open chat from BaseStack, so getUserChatActId must not
			// return null here. In a group, a BeanRoom opens RoomCallVideo with video on for
			// tvValue and off for delHistory. Otherwise, a BeanCall is built with 1 or 2
			// respectively, and a meeting is created, named with the user's real name followed by
			// the call's object name.
			MsgChat msgChat=BaseStack.newIntance().getUserChatActId();
			if(msgChat.isRroup()){
			BeanRoom beanRoom=new BeanRoom();
            beanRoom.setRoomId(msgChat.getId());	
            beanRoom.setVideo(true);		
			ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), RoomCallVideo.class,beanRoom);
			}else{
				BeanCall beanCall=new BeanCall("1",msgChat.getId(),1,"","");
				HttpMeetingUtils.creatMeeting(MeUtils.getRealname()+beanCall.getObjName(),MeUtils.getId()+"",beanCall);
			}
		});
		menu.findViewById(R.id.cancel).setOnClickListener(v -> {
			pWindow.dismiss();
		});
		menu.findViewById(R.id.delHistory).setOnClickListener(v -> {
			pWindow.dismiss();
			MsgChat msgChat=BaseStack.newIntance().getUserChatActId();
		if(msgChat.isRroup()){
			BeanRoom beanRoom=new BeanRoom();
            beanRoom.setRoomId(msgChat.getId());		
			beanRoom.setVideo(false);
			ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), RoomCallVideo.class,beanRoom);
			}else{
				BeanCall beanCall=new BeanCall("1",msgChat.getId(),2,"","");
				HttpMeetingUtils.creatMeeting(MeUtils.getRealname()+beanCall.getObjName(),MeUtils.getId()+"",beanCall);
			}
		});
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		// Dims the activity to 0.4 alpha while the popup is open; the dismiss listener sets it
		// back to 1 on every dismissal, whether from a button or an outside touch.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.4f;
		activity.getWindow().setAttributes(lp);
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		// The popup is anchored at the bottom of the screen and lifted by the ten20 dimension.
		pWindow.showAtLocation(vx, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
	}

}
