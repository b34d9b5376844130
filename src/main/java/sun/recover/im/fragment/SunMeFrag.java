/*
 * Builds the personal page: it shows the signed-in user's job number, avatar and name from the
 * stored user record, and links to settings and to the user's info page. The avatar view is kept
 * as the root view's tag so upIcon can reload the picture later without searching the layout
 * again.
 */
package sun.recover.im.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sun.recover.im.R;
import sun.recover.im.SetCommenAct;
import sun.recover.im.act.InfoUser;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.usermanager.MeUtils;

public class SunMeFrag extends BaseFragment {
    public static SunMeFrag newInstance() {
        SunMeFrag fragment = new SunMeFrag();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_me,container,false);
        view.findViewById(R.id.viewTop);
        TextView tvJob = view.findViewById(R.id.tvJob);

        view.findViewById(R.id.tvSet).setOnClickListener(view1 -> ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(),SetCommenAct.class));
        view.findViewById(R.id.viewTop).setOnClickListener(view1 -> ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), InfoUser.class));
        TextView tvName = view.findViewById(R.id.tvName);
        ImageView imgIcon = view.findViewById(R.id.imgIcon);
        view.findViewById(R.id.tvSunRoad).setOnClickListener(view1 -> {

        });
        view.setTag(imgIcon);

        // The id is turned into a string for the lookup; with no stored record, the name falls
        // back to the nickname, or to the real name when the nickname is empty, and job and avatar
        // stay as laid out.
        USer uSer = USer.getUSer(""+MeUtils.getId());
        if (uSer!=null){
            tvJob.setText(uSer.getJobNumber());
            MyGlide.displayImage(getContext(),imgIcon,uSer.getAvatar());
            tvName.setText(uSer.getRealName());
        }else {
            tvName.setText(TextUtils.isEmpty(MeUtils.getNickname())?MeUtils.getRealname():MeUtils.getNickname());
        }
        view.findViewById(R.id.connectUs).setOnClickListener(v -> {
        });
        // Called once per inflated view, so the top bar grows by the status bar height just once.
        addTopHead(view);
        return view;
    }

    /**
     * Needs the fragment's view to exist, since it reads the avatar view from the root tag set in
     * onCreateView.
     */
    public void upIcon(){
        ImageView imageView =(ImageView) getView().getTag();
        if (imageView!=null){
            USer uSer = USer.getUSer(""+MeUtils.getId());
            if (uSer!=null){
                MyGlide.displayImage(getContext(),imageView,uSer.getAvatar());
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    public void getGroup(View v){
    }
}
