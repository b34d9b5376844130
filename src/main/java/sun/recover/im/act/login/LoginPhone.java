package sun.recover.im.act.login;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

/**
 * The code-login screen that LoginPass's auth-code link opens. No SMS service is behind it: it
 * says so and leads back to password login.
 */
public class LoginPhone extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imui_loginphone);
        findViewById(R.id.tvPassLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvPassLogin) {
            // Mirrors LoginPass: this entry leaves BaseStack before password login opens.
            BaseStack.newIntance().popActivity();
            ActJumpUtils.nextAct(this, LoginPass.class);
        }
    }
}
