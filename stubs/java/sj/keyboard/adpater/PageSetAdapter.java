// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, a modified fork, not served): the emoticon set the
// keyboard's panel shows: one grid cell per emoticon, then the delete key.
package sj.keyboard.adpater;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sun.recover.im.R;

import java.io.InputStream;
import java.util.List;

public class PageSetAdapter extends BaseAdapter {
    private static final String ASSETS = "assets://";
    private final List<EmoticonEntity> emoticons;
    private final EmoticonClickListener listener;

    public PageSetAdapter(List<EmoticonEntity> emoticons, EmoticonClickListener listener) {
        this.emoticons = emoticons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return emoticons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < emoticons.size() ? emoticons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int size = parent.getResources().getDimensionPixelSize(R.dimen.libstubs_kb_emoticon_size);
        View cell;
        if (position == emoticons.size()) {
            TextView del = new TextView(parent.getContext());
            del.setText(R.string.libstubs_kb_delete);
            del.setGravity(Gravity.CENTER);
            cell = del;
        } else {
            ImageView iv = new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String uri = emoticons.get(position).getIconUri();
            if (uri != null && uri.startsWith(ASSETS)) {
                try (InputStream in = parent.getContext().getAssets().open(uri.substring(ASSETS.length()))) {
                    iv.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    // missing image: the cell stays empty but still types its text
                }
            }
            cell = iv;
        }
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        cell.setOnClickListener(v -> {
            if (listener == null) return;
            if (position == emoticons.size()) listener.onEmoticonClick(null, 0, true);
            else listener.onEmoticonClick(emoticons.get(position), 0, false);
        });
        return cell;
    }
}
