/*
 * A video call fragment that inflates its layout and fills the header title and the body's user
 * name from a `BeanCall`. It reads that bean from its arguments, which must be set before the view
 * is created.
 */
package sun.recover.callvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sun.recover.im.R;
import sun.recover.im.fragment.BaseFragment;

/**
 * 视频呼入、呼出 页
 */
public class CallVideoF extends BaseFragment {
    public CallVideoF() {
    }

    public static CallVideoF newInstance() {
        CallVideoF fragment = new CallVideoF();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.frg_v, container, false);

        // Requires arguments holding a `BeanCall` under "id", as `CallVideoAct` supplies.
        BeanCall bean = getArguments().getParcelable("id");
        BodyCenter bodyCenter = inflate.findViewById(R.id.bodyCenter);
        HeadTop headTop = inflate.findViewById(R.id.headTop);
        // The raw call type goes to `HeadTop`, which picks the title text by whether the number is
        // even or odd.
        headTop.setCenterTitle(bean.getCallType());
        bodyCenter.setUser(String.valueOf(bean.getObjName()));
        return inflate;
    }

}
