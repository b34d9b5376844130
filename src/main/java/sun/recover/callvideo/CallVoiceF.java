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
 * 语音呼入、呼出 页: the voice page beside CallVideoF, the same head and body without video. The
 * call's BeanCall comes under "id" in the arguments, when the host sets them.
 */
public class CallVoiceF extends BaseFragment {
    public CallVoiceF() {
    }

    public static CallVoiceF newInstance() {
        CallVoiceF fragment = new CallVoiceF();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.frg_v, container, false);
        BeanCall bean = getArguments() == null ? null : (BeanCall) getArguments().getParcelable("id");
        if (bean != null) {
            BodyCenter bodyCenter = inflate.findViewById(R.id.bodyCenter);
            HeadTop headTop = inflate.findViewById(R.id.headTop);
            headTop.setCenterTitle(bean.getCallType());
            bodyCenter.setUser(String.valueOf(bean.getObjName()));
        }
        return inflate;
    }

}
