/*
 * Shows who is on the other end of a call: a name, an avatar, a tag line and a remark, inflated
 * from the body_center layout. setUser fills them from the local user record for an id, or from a
 * group record when no user matches, and hideContext hides the tag line. Callers that need more
 * control reach the child views through the getters.
 */
package sun.recover.callvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.USer;
import sun.subaux.glide.MyGlide;

public class BodyCenter extends LinearLayout {
    TextView tvRemark;
    TextView tvTag;
    TextView tvName;
    ImageView imgIcon;
    USer uSer;
    public BodyCenter(Context context) {
        this(context,null);
    }

    public BodyCenter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and the child views are looked
     * up once per instance.
     */
    public BodyCenter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.body_center,this);
        tvName = findViewById(R.id.tvName);
        tvTag = findViewById(R.id.tvTag);
        tvRemark = findViewById(R.id.tvRemark);
        imgIcon = findViewById(R.id.imgIcon);
    }

    /**
     * An empty or null id leaves every view as it was. A group match sets only the name and
     * avatar, so the tag keeps whatever text it had, and when neither lookup finds a record
     * nothing changes.
     */
    public void setUser(String userId){
        if(TextUtils.isEmpty(userId)){
            return;
        }
        uSer =  USer.getUSer(userId);
        if(uSer != null){
            tvTag.setText(uSer.getRealName()+"邀请您语音通话");
            tvName.setText(uSer.getRealName());
            MyGlide.displayImage(getContext(),imgIcon,uSer.getAvatar());
        }else{
            BeanGroup beanGroup = BeanGroup.getDbBeanGroup(userId);
            if(beanGroup != null){
                tvName.setText(beanGroup.getName());
                MyGlide.displayImage(getContext(),imgIcon,beanGroup.getAvatar());
            }
        }
    }

    public void hideContext() {
        // The visibility change is handed as a Runnable to SunApp's runMainHandler instead of
        // being made directly.
        SunApp.sunApp.runMainHandler(new Runnable() {
            @Override
            public void run() {
                tvTag.setVisibility(GONE);
            }
        });
    }

    public TextView getTvRemark() {
        return tvRemark;
    }

    public TextView getTvTag() {
        return tvTag;
    }

    public TextView getTvName() {
        return tvName;
    }

    public ImageView getTvIcon() {
        return imgIcon;
    }
}
