/*
 * Demo screen for a DrawerLayout whose left drawer pushes the centre content aside. While the
 * drawer slides, the left padding of the centre layout follows the drawer's visible width. The
 * open button is hidden as soon as the drawer starts to show and comes back when the drawer
 * closes.
 */
package sun.recover.im.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import sun.recover.im.R;
import sun.recover.log.Nlog;

public class Test23 extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test4);
        drawerLayout = findViewById(R.id.drawer_layout);
        centerLayout = findViewById(R.id.centerLayout);
        imgToLeft = findViewById(R.id.imgToLeft);
        imgToLeft.setOnClickListener(this);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                Nlog.show("onDrawerSlide" + slideOffset + "---w:" + drawerView.getWidth());
                // The padding equals drawer width times offset; for example, a 600 px drawer at
                // offset 0.5 gives 300 px. It is set before the early return so that at offset 0
                // the padding goes back to 0.
                float reout = (drawerView.getWidth() * slideOffset);
                centerLayout.setPadding((int) reout, 0, 0, 0);
                if (slideOffset <= 0)
                    return;
                // The button is hidden only while part of the drawer is visible; onDrawerClosed
                // shows it again.
                imgToLeft.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Nlog.show("onDrawerOpened");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                imgToLeft.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Nlog.show("onDrawerStateChanged");
            }
        });
    }

    DrawerLayout drawerLayout;
    ViewGroup centerLayout;
    ImageView imgToLeft;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgToLeft:
                // Opens the left drawer only when it is not already open.
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
        }

    }

}
