/*
 * Shows BeanCompany names as pressable text rows. Tapping a row opens ImOrg for that company's id.
 * A TvImg holder in each view's tag keeps the single TextView lookup.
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
import sun.recover.im.act.ImOrg;
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.db.BeanCompany;

public class TextFriendAdapter extends BaseAdapter {
    List<BeanCompany> ids;
    Context context;

    public String listToString(){
        StringBuilder stringBuilder=new StringBuilder();
        return stringBuilder.toString();
    }

    public TextFriendAdapter(List<BeanCompany> ids, Context context) {
        this.ids = ids;
        this.context = context;
    }

    /**
     * The list must not be null; its size is read directly.
     */
    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {

        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TvImg tvImg = new TvImg();
            // The row is inflated against parent without attaching, so the row's layout params
            // come from the parent type.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.text, parent, false);
            tvImg.name = convertView.findViewById(R.id.name);
            convertView.setTag(tvImg);
        }
        TvImg tvImg = (TvImg) convertView.getTag();
        // A fresh NPressColor touch listener is set on every bind.
        tvImg.name.setOnTouchListener(new NPressColor());
        tvImg.name.setText(ids.get(position).getName());
        tvImg.name.setOnClickListener(v -> {
            // The id is read from ids at tap time, using the position captured when the row was
            // bound.
            ImOrg.startImOrg(ids.get(position).getId());
        });

        return convertView;
    }

    class TvImg {
        TextView name;

    }
}
