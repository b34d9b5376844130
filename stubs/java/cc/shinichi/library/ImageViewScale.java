// Stand-in for BigImageViewPager (cc.shinichi.library, a modified fork, not served): a screen
// that shows one image, whose path or URL comes in the String extra "ImageViewScale".
package cc.shinichi.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImageViewScale extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = new ImageView(this);
        iv.setBackgroundColor(0xFF000000);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setOnClickListener(v -> finish());
        setContentView(iv);
        String path = getIntent().getStringExtra(ImageViewScale.class.getSimpleName());
        if (path == null) return;
        Glide.with(this).load(new File(path).exists() ? new File(path) : path).into(iv);
    }
}
