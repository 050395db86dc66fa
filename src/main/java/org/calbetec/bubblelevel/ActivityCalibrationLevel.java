/*
 * Hosts the level calibration screen. onCreate finds the CalibrationLevel view and routes every
 * click to onClick, which opens or closes an overlay menu, calls notifyCalibrated on the level
 * view, opens the help screen or finishes. The level view's animation runs only between onResume
 * and onPause. onResume also hides the menu, so the screen always comes back with it closed. On
 * Lollipop and later the menu opens and closes with a circular reveal around the centre of the
 * cl_releval_layout view; older versions just toggle menuLayout's visibility.
 */
package org.calbetec.bubblelevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

public class ActivityCalibrationLevel extends AppCompatActivity implements View.OnClickListener {


    CalibrationLevel levelView;
    LinearLayout menuLayout;

    private void showMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // previously invisible view
            final View parent = findViewById(R.id.cl_releval_layout);

            // get the center for the clipping circle
            int cx = parent.getWidth() / 2;
            // The clip circle is centred on the view. For example, a 1080x1920 layout gives cx 540
            // and cy 960, and the Math.max below gives a final radius of 1920, which reaches past
            // every corner of the view.
            int cy = parent.getHeight() / 2;

            // get the final radius for the clipping circle
            int finalRadius = Math.max(parent.getWidth(), parent.getHeight());

            // create the animator for this view (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(parent, cx, cy, 0, finalRadius);
            anim.setDuration(250);
            anim.setInterpolator(new AccelerateInterpolator());
            // The view is made visible before the animation starts, since the reveal plays on that
            // view and would not be seen while it is hidden.
            parent.setVisibility(View.VISIBLE);
            anim.start();
        }
        // This runs on every version, so older devices show the menu at once with no animation.
        menuLayout.setVisibility(View.VISIBLE);
    }

    private void hideMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // previously visible view
            final View parent = findViewById(R.id.cl_releval_layout);

            // get the center for the clipping circle
            int cx = parent.getWidth() / 2;
            // The circle collapses from the view's width down to zero, e.g. from 1080 to 0 on a
            // 1080-pixel-wide layout, over the same 250 ms.
            int cy = parent.getHeight() / 2;

            // get the initial radius for the clipping circle
            int initialRadius = parent.getWidth();

            // create the animation (the final radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(parent, cx, cy, initialRadius, 0);
            anim.setDuration(250);
            anim.setInterpolator(new AccelerateInterpolator());
            // make the view invisible when the animation is done
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Both views are hidden only once the shrink has finished; hiding them earlier
                    // would cut the animation off.
                    parent.setVisibility(View.INVISIBLE);
                    menuLayout.setVisibility(View.INVISIBLE);
                }
            });
            anim.start();
        } else {
            menuLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the given enter and exit animations replace the default
        // transition for this close.
        overridePendingTransition(R.anim.show, R.anim.activity_down_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_menu:
                showMenu();
                break;
            // Tapping the open menu's own background closes it.
            case R.id.cl_menu_layout:
                hideMenu();
                break;
            case R.id.cl_layout_default:
                // notifyCalibrated is only called if the view was found in the layout.
                if(levelView!=null) {
                    levelView.notifyCalibrated();
                }
                break;
            case R.id.cl_layout_help:
                DensityUtils.startActivityAnimated(this, ActivityCalibrationLevelHelp.class, R.anim.activity_up_in, R.anim.hide);
                break;
            case R.id.cl_layout_exit:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_level);
        levelView = (CalibrationLevel)findViewById(R.id.calibration_level_view);

        findViewById(R.id.cl_menu).setOnClickListener(this);
        menuLayout = (LinearLayout)findViewById(R.id.cl_menu_layout);
        menuLayout.setOnClickListener(this);
        findViewById(R.id.cl_layout_default).setOnClickListener(this);
        findViewById(R.id.cl_layout_help).setOnClickListener(this);
        findViewById(R.id.cl_layout_exit).setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the level view's animation while the screen is not in front; onResume starts it
        // again.
        levelView.stopAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        levelView.startAnimation();
        // Hides the menu every time the screen returns, so it never reopens in the state it was
        // left in.
        menuLayout.setVisibility(View.INVISIBLE);
    }


}
