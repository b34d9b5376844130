/*
 * Click listener that opens VideoPlayAct for one video message, passing the message as an extra
 * under the key the activity reads; a null message does nothing.
 */
package sun.recover.im.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import sun.recover.im.bean.DbMsg;

public class VideoPlayImf implements View.OnClickListener {
    DbMsg dbMsg;
    Context ctx;
    public VideoPlayImf(Context ctx, DbMsg dbMsg) {
        this.dbMsg = dbMsg;
        this.ctx = ctx;
    }
    @Override
    public void onClick(View v) {
        if (dbMsg == null) {
            return;
        }
        Intent intent = new Intent(ctx, VideoPlayAct.class);
        intent.putExtra(VideoPlayAct.class.getSimpleName(), dbMsg);
        ctx.startActivity(intent);
    }
}
