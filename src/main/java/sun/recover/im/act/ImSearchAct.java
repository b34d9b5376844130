/*
 * A search screen that only inflates the imserarch_act layout and has no logic of its own.
 */
package sun.recover.im.act;

import android.os.Bundle;

import androidx.annotation.Nullable;

import sun.recover.im.R;

/**
 * 搜索页面
 */
public class ImSearchAct extends BaseActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.imserarch_act);


  }
}
