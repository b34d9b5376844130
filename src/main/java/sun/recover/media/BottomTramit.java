/*
 * A bottom action bar that inflates its own layout and forwards taps on its three icons to one
 * listener as trasmit, down or del. The host sets the listener with setCallBack, and taps made
 * while none is set are ignored.
 */
package sun.recover.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sun.recover.im.R;

public class BottomTramit extends FrameLayout {
    public BottomTramit(@NonNull Context context) {
        this(context, null);
    }

    public BottomTramit(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);

    }

    /**
     * Both shorter constructors chain here, so inflation and click wiring happen once however the
     * view is created; inflating with this as root attaches the layout as this frame's child.
     */
    public BottomTramit(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.bottomfrag,this);
        findViewById(R.id.imgTrasmit).setOnClickListener(view -> {
            if(callBack!=null){
                callBack.trasmit();
            }
        });
        findViewById(R.id.imgDown).setOnClickListener(view -> {
            if(callBack!=null){
                callBack.down();
            }
        });
        findViewById(R.id.imgDel).setOnClickListener(view -> {
            if(callBack!=null){
                callBack.del();
            }
        });
    }

    /**
     * Read at the moment each click fires, so a listener set or replaced later takes effect at
     * once.
     */
    CallBack  callBack;

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Implemented by the hosting screen, e.g. VideoImgChoose, which applies each action to its
     * currently selected items.
     */
    public  interface  CallBack{
        public void trasmit();
        public void down();
        public void del();
    }
}
