/*
 * Menu for looking through a conversation's history; the id comes as a long extra and is 0 when
 * absent. The image entry opens VideoImgChoose and the file entry opens FileHistoryAct, each
 * passed that same id.
 */
package sun.recover.im.act;

import android.os.Bundle;

import androidx.annotation.Nullable;

import sun.recover.im.R;
import sun.recover.media.VideoImgChoose;
import sun.recover.utils.ActJumpUtils;

public class FindHistoryAct extends BaseActivity {
    long userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findhistory);
        userId = this.getIntent().getLongExtra(FindHistoryAct.class.getSimpleName(), 0);
        setHeadleftTitle(getString(R.string.string_find_chart_record));
        hideRightActive();
        findViewById(R.id.tvImg).setOnClickListener((view) -> {
            ActJumpUtils.nextAct(this, VideoImgChoose.class,userId);
        });
        findViewById(R.id.tvFile).setOnClickListener(view -> {
            ActJumpUtils.nextAct(this, FileHistoryAct.class,userId);
        });

    }


}
