/*
 * Binds a list of ChBean entries to rows showing an icon, a name, an optional organisation and, in
 * multi-choose mode, a selection mark. Each bind attaches a ChooseONcli to the row's topMain,
 * capturing that row's bean and the mode at bind time. In multi mode a click flips the bean's
 * status between chosen and not chosen and swaps the mark. In either mode the click is reported
 * through the optional CallBack. The list is held by reference, so status changes land in the
 * caller's beans.
 */
package sun.recover.im.act.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.log.Nlog;
import sun.subaux.glide.MyGlide;

public class AdapterChoose extends BaseAdapter {
    List<ChBean> list;
    Context context;
    /**
     * Read at each getView, so a change shows only after rows are bound again; listeners already
     * attached keep the old value.
     */
    boolean isMulChoose = false;
    CallBack callBack;

    public AdapterChoose(List<ChBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public boolean isMulChoose() {
        return isMulChoose;
    }

    public void setMulChoose(boolean mulChoose) {
        isMulChoose = mulChoose;
    }

    @Override
    public int getCount() {
        Nlog.show("getCountgetCount" + list.size());
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled. A new view is inflated and its child views cached in a FriendHold tag
        // only when there is no view to reuse.
        if (convertView == null) {

            FriendHold friendHold = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_choose, parent, false);
            friendHold.imgIcon = convertView.findViewById(R.id.imgview);
            friendHold.imgChoose = convertView.findViewById(R.id.imgChoose);
            friendHold.topMain = convertView.findViewById(R.id.topMain);
            friendHold.nameTv = convertView.findViewById(R.id.nameTv);
            friendHold.orgPart = convertView.findViewById(R.id.orgPart);
            convertView.setTag(friendHold);
        }
        FriendHold friendHold = (FriendHold) convertView.getTag();


        // A fresh listener is set on every bind, so a recycled row acts on the bean it now shows,
        // not the one it showed before.
        friendHold.topMain.setOnClickListener(new ChooseONcli(friendHold.imgChoose , list.get(position),isMulChoose));

        if (isMulChoose) {
            friendHold.imgChoose.setVisibility(View.VISIBLE);
            // Any status above 0 counts as chosen.
            if (list.get(position).getStatus() > 0) {
                friendHold.imgChoose.setBackgroundResource(R.drawable.xuanzhong);
            } else {
                friendHold.imgChoose.setBackgroundResource(R.drawable.xuanze);
            }
        } else {
            friendHold.imgChoose.setVisibility(View.GONE);
        }


        friendHold.nameTv.setText(list.get(position).getName());

        // A null org hides the line, while an empty string still shows it.
        if (list.get(position).getOrg() != null) {
            friendHold.orgPart.setVisibility(View.VISIBLE);
            friendHold.orgPart.setText(list.get(position).getOrg());
        } else
            friendHold.orgPart.setVisibility(View.GONE);


        MyGlide.displayImage(context, friendHold.imgIcon, list.get(position).getIcon());
        return convertView;
    }

    /**
     * status is 1 when the bean was just chosen and -1 when it was just unchosen. It is 0 for a
     * click in single-choose mode, where the bean's status is left as it was.
     */
    public interface CallBack {
        public void callBack(ChBean chBean, boolean isMulChoose, int status);
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    class FriendHold {
        ImageView imgIcon, imgChoose;
        TextView nameTv, orgPart;
        LinearLayout topMain;
    }

    class ChooseONcli implements View.OnClickListener {
        ImageView img;
        ChBean chBean;
        boolean isCheck;
        public ChooseONcli(ImageView img, ChBean chBean, boolean isCheck) {
            this.img = img;
            this.chBean = chBean;
            this.isCheck = isCheck;
        }

        @Override
        public void onClick(View v) {
            // Example in multi mode: a bean with status 2 is clicked, so it becomes 0 and fa = -1;
            // clicked again, it becomes 1 and fa = 1.
            int fa = 0;
            if (this.isCheck) {
                if (chBean.getStatus() > 0) {
                    chBean.setStatus(0);
                    fa = -1;
                    this.img.setBackgroundResource(R.drawable.xuanze);
                } else {
                    fa = 1;
                    chBean.setStatus(1);
                    this.img.setBackgroundResource(R.drawable.xuanzhong);
                }
            }
            // With no callback set, a multi-mode click still changes the bean and its mark, and a
            // single-mode click has no effect.
            if (callBack != null) {
                callBack.callBack(chBean, this.isCheck, fa);
            }


        }
    }
}
