/*
 * Loads the device's images and videos from MediaStore on a background thread, shows them in a
 * grid through MultiVideoAdapter, and returns the ticked ones to the caller. The grid first
 * appears empty. loadMedia then queries both kinds, sorts them together by date added and passes
 * the result to the adapter through runUiThread. The adapter's click callback reports the selected
 * count, which the confirm button label shows. The confirm tap collects the checked items and
 * finishes with them.
 */
package sun.recover.im.chat.choose;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;

/**
 * Gallery picker of the chat: the device's images and videos, newest first, in a grid where up to
 * nine can be ticked. The confirm button returns them with result 529 under "imageList".
 */
public class MultiVideoSelectorActivity extends BaseActivity {
    public static final int REQUEST = 530;
    public static final int RESULT = 529;

    private final List<Material> materials = new ArrayList<>();
    private MultiVideoAdapter adapter;
    private TextView tvSure;

    /** mode is kept with the intent; the picker shows images and videos in every mode. */
    public static void skipActivity(Activity activity, int mode) {
        // The mode is stored under this class's simple name; REQUEST lets the caller match the
        // result.
        Intent intent = new Intent(activity, MultiVideoSelectorActivity.class);
        intent.putExtra(MultiVideoSelectorActivity.class.getSimpleName(), mode);
        activity.startActivityForResult(intent, REQUEST);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imui_multivideo);
        setHeadleftTitle(getString(R.string.string_photo));
        tvSure = findViewById(R.id.head_tvBeizhu);
        tvSure.setOnClickListener(this);
        GridView gridView = findViewById(R.id.gridview);
        adapter = new MultiVideoAdapter(materials, this);
        adapter.setMyOnClick(new MultiVideoAdapter.onClick() {
            @Override
            public void myClick(int type, int selectSize) {
                // Keeps the button label in step with each tick, e.g. three selected shows the
                // confirm text followed by "(3)".
                showCount(selectSize);
            }
        });
        gridView.setAdapter(adapter);
        showCount(0);
        // Media queries can be slow, so they run off the main thread. Only the adapter update goes
        // back through runUiThread.
        new Thread() {
            @Override
            public void run() {
                final List<Material> found = loadMedia();
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private void showCount(int count) {
        tvSure.setText(getString(R.string.string_sure) + "(" + count + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_tvBeizhu) {
            ArrayList<Material> checked = new ArrayList<>();
            for (Material material : materials) {
                if (material.isCheck()) {
                    checked.add(material);
                }
            }
            // With nothing ticked, the tap does nothing and the screen stays open.
            if (checked.isEmpty()) {
                return;
            }
            Intent intent = new Intent();
            // Material is Parcelable, so the checked list travels in the result intent under
            // "imageList".
            intent.putParcelableArrayListExtra("imageList", checked);
            setResult(RESULT, intent);
            finish();
        }
    }

    private List<Material> loadMedia() {
        List<Material> list = new ArrayList<>();
        // Images are queried before videos. Each query is already newest first, but the combined
        // list needs the sort below.
        query(list, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        query(list, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        // Newest first across both kinds.
        Collections.sort(list, new Comparator<Material>() {
            @Override
            public int compare(Material a, Material b) {
                // b before a gives descending dates, so newer items come first.
                return Long.compare(dates.get(b), dates.get(a));
            }
        });
        // The dates were only needed for sorting; clearing releases every found Material from the
        // map.
        dates.clear();
        return list;
    }

    /** Date added of each found item, only while loading. */
    private final Map<Material, Long> dates = new IdentityHashMap<>();

    private void query(List<Material> list, Uri uri, boolean video) {
        // Column order fixes the cursor indexes read below: 0 path, 1 size, 2 date added, and 3
        // duration for videos only.
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = null;
        try {
            // A null cursor means nothing could be read from this collection, and the method
            // returns with the list unchanged.
            cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                Material material = new Material();
                material.setFilePath(cursor.getString(0));
                material.setFileSize(cursor.getLong(1));
                material.setFlag(video ? 1 : 0);
                if (video) {
                    // The duration is in milliseconds.
                    int ms = (int) cursor.getLong(3);
                    material.setvTime(ms);
                    int seconds = ms / 1000;
                    // 125000 ms gives 125 seconds, shown as "02:05".
                    material.setVideoTime(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                }
                // Keyed by identity, since Material.equals compares paths and two rows with one
                // path would otherwise share a date entry.
                dates.put(material, cursor.getLong(2));
                list.add(material);
            }
        } catch (Exception e) {
            // A failing query is logged and leaves any rows added so far in the list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
