/*
 * Lists BeanCompany names in rows inflated from org_org. Tapping a name passes that company to a
 * CallBack set by the host. A NText holder in each view's tag keeps the looked-up children, so
 * recycled rows skip the view lookups.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.db.BeanCompany;

public class OrgAdpater extends BaseAdapter {
    List<BeanCompany> lists;
    Context context;
    CallBack callBack;

    public OrgAdpater(List<BeanCompany> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the BeanCompany; callers wanting the company must read
        // lists themselves.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.org_org, null, false);
            textView.textView = convertView.findViewById(R.id.name);
            textView.mainLayout = convertView.findViewById(R.id.mainLayout);
            convertView.setTag(textView);
        }
        // Every row this adapter inflates is tagged with a NText, so the cast also holds for
        // recycled rows.
        NText textView = (NText) convertView.getTag();
        textView.textView.setText(lists.get(position).getName());
        // Only the name text gets the listener. The position is captured at bind time, but lists
        // is read at tap time. The guards skip the tap when no callback is set, when the list is
        // null, or when it has shrunk below this position.
        textView.textView.setOnClickListener(v -> {
            if (callBack == null){
                return;
            }
            if (lists == null){
                return;
            }
            if (lists.size()<=position){
                return;
            }
            callBack.callBack(lists.get(position));
        });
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
    }

    public interface CallBack {
        void callBack(BeanCompany uCompany);
    }
}
