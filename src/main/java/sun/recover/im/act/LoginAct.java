/*
 * Login screen: it asks for storage, camera and audio permissions on creation, binds the IM
 * service, and checks the account field when the login button is tapped.
 */
package sun.recover.im.act;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import sun.recover.im.R;
import sun.recover.utils.T;
import sun.subaux.im.ImServerManger;

//登录
public class LoginAct extends BaseActivity {

    EditText name, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        //检查权限
        checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        );

        name = findViewById(R.id.et_user_account);
        password = findViewById(R.id.et_pass_word);
        LoginAct act = this;
       findViewById(R.id.tv_btn_login).setOnClickListener(v -> act.loginbtn());

        // The IM service is bound as soon as the screen is created, before any login input.
        ImServerManger.getInstance().imBindServer();

    }


    public void loginbtn() {
        String account = name.getText().toString(), pwd = password.getText().toString();
        // Only the account is checked for emptiness; any password, including an empty one, passes
        // this check.
        if (TextUtils.isEmpty(account)) {
            T.show("请输入账号跟密码");
            return;
        }

    }

}
