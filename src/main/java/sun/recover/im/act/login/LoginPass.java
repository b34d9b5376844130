/*
 * Login screen that signs in with a phone number and password. onCreate inflates the layout, wires
 * both clickable views to this activity's onClick, asks for storage, camera and audio permissions,
 * and starts the background service 200 ms later on the app-wide handler. The login button passes
 * both fields to TcpMsgHandler.imLogin, and the auth-code link moves to the LoginPhone screen.
 */
package sun.recover.im.act.login;

import android.Manifest;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.service.ServiceHandler;
import sun.recover.utils.ActJumpUtils;
import sun.subaux.im.tcp.TcpMsgHandler;

public class LoginPass extends BaseActivity {
    /**
     * All four are requested together in onCreate under request code 301.
     */
    String[] pers= {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,};

    private void initTv() {
        TextView tvForget = findViewById(R.id.tvForget);
        edtPhone = findViewById(R.id.edtPhone);
        edtPass = findViewById(R.id.edtPass);
        tvForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvForget.getPaint().setAntiAlias(true);//去锯齿
    }
    EditText edtPhone;
    EditText edtPass;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginpass);
        // initTv must run after setContentView, because findViewById only finds views in the
        // inflated layout; edtPhone and edtPass stay null otherwise.
        initTv();
        findViewById(R.id.tvAuthCode).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        ActivityCompat.requestPermissions(this,pers,301);
        // The service start is posted rather than run inline, so it happens about 200 ms after
        // onCreate returns, when the permission request has already been issued.
        SunApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceHandler.me();
                ServiceHandler.startService(LoginPass.this,0,null);
            }
        },200);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvAuthCode:
                BaseStack.newIntance().popActivity();
                ActJumpUtils.nextAct(this,LoginPhone.class);
                break;
            case R.id.btnLogin:
                // An empty password or an empty phone makes the tap do nothing, with no message.
                // Whitespace-only text counts as non-empty.
                if(TextUtils.isEmpty(edtPass.getText().toString())){
                    return;
                }
                if(TextUtils.isEmpty(edtPhone.getText().toString())){
                    return;
                }
                Nlog.showImServer("正在开始登陆");
                // The phone and password are sent exactly as typed, without trimming, together
                // with the progress text to display.
                TcpMsgHandler.imLogin(this,edtPhone.getText().toString(),edtPass.getText().toString(),false,true,"登录中...");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears this instance's permission names before the base class tears the activity down.
        for(int i=0;i<pers.length;i++) pers[i]=null;
        super.onDestroy();
    }
}
