/*
 * Lists BeanCompany rows, each with a name and a checkbox image whose state lives in the entry's
 * checkStatus: 0 means unchecked and any other value means checked. Tapping the name passes the
 * company to CallBack.callBack. Tapping the checkbox flips checkStatus on that same BeanCompany
 * object, swaps the icon, and reports the company through checkedBack. Because the state is stored
 * in the bean, rows show the right icon after scrolling.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.db.BeanCompany;
import sun.recover.log.Nlog;

public class OrgAdpater2 extends BaseAdapter {
    List<BeanCompany> lists;
    Context context;
    CallBack callBack;

    public OrgAdpater2(List<BeanCompany> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            NText textView = new NText();
            convertView = LayoutInflater.from(context).inflate(R.layout.org_org_two, null);
            textView.textView = convertView.findViewById(R.id.name);
            textView.mainLayout = convertView.findViewById(R.id.mainLayout);
            textView.checkbox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(textView);
        }
        // The entry is fetched once per bind; the text, icon and checkbox listener all use this
        // same object.
        final BeanCompany uCompany = lists.get(position);

        NText textView = (NText) convertView.getTag();
        textView.textView.setText(uCompany.getName());
        textView.textView.setOnClickListener(v -> {
            if (callBack == null) {
                return;
            }
            if (lists == null) {
                return;
            }
            if (lists.size() <= position) {
                return;
            }
            callBack.callBack(lists.get(position));
        });
        // The icon is reset from checkStatus on every bind, so a recycled row never shows its
        // previous row's state.
        if (uCompany.getCheckStatus() == 0) {
            ((ImageView) (textView.checkbox)).setImageResource(R.mipmap.icon_wgx2);
        } else {
            ((ImageView) (textView.checkbox)).setImageResource(R.mipmap.icon_gx3);
        }
        // A fresh OClick bound to this row's entry replaces whatever listener the recycled
        // checkbox held.
        textView.checkbox.setOnClickListener(new OClick(textView.checkbox,uCompany));
        return convertView;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    class NText {
        TextView textView;
        ViewGroup mainLayout;
        ImageView checkbox;
    }

    /**
     * Implementers must handle both name taps and checkbox toggles.
     */
    public interface CallBack {
        void callBack(BeanCompany uCompany);
        void checkedBack(BeanCompany uCompany);
    }

    /**
     * 多选
     */
    class OClick implements View.OnClickListener {
        ImageView img;
        BeanCompany uCompany;

        public OClick(ImageView view, BeanCompany uCompany) {
            this.img = view;
            this.uCompany = uCompany;
        }

        @Override
        public void onClick(View v) {
            Nlog.show("-------------onckcssdd");
            // Any nonzero status counts as checked and goes to 0; only 0 goes to 1. A status of 2
            // therefore becomes 0 on the next tap.
            if (uCompany.getCheckStatus() != 0) {
                img.setImageResource(R.mipmap.icon_wgx2);
                // The view's selected state follows checkStatus so selector drawables match the
                // icon.
                v.setSelected(false);
                uCompany.setCheckStatus(0);
            } else {
                img.setImageResource(R.mipmap.icon_gx3);
                v.setSelected(true);
                uCompany.setCheckStatus(1);
            }
            // The callback runs after the bean is updated, so the receiver reads the new
            // checkStatus.
            if (callBack != null){
                callBack.checkedBack(uCompany);
            }
        }
    }
}
