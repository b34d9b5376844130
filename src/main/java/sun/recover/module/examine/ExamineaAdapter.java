/*
 * Shows each string of the list as one row of the platform's one-line text layout. A row's id is
 * its position, and getItem returns the string itself.
 */
package sun.recover.module.examine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of approval items, one text row each. A null list shows an empty list.
 */
public class ExamineaAdapter extends BaseAdapter {
    List<String> list;

    public ExamineaAdapter(List<String> list) {
        this.list = list != null ? list : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse. Passing false
            // for attach leaves it to the list to add the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position));
        return convertView;
    }
}
