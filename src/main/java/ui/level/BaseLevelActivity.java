/*
 * Provides the base level screen. onCreate inflates LevelActivityBinding, keeps the system bars
 * hidden in sticky immersive mode, and on Q and later lets the layout extend into short-edge
 * display cutouts, where an insets listener widens a side bar to cover a top cutout. The bubble
 * level and the invert mode button are wired both ways: a button click resyncs the level's
 * orientation mode, and mode changes from the level update the button. binding is only set in
 * onCreate, and getBinding throws before that, so every other method here needs onCreate to have
 * run first. A back press can show a rating dialog instead of leaving.
 */
package ui.level;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import app.orientation.DisplayUtils;
import app.rate.DialogType;
import app.rate.RateDialog;
import databinding.LevelActivityBinding;
import app.orientation.LevelMode;
import kotlin.Lazy;
import kotlin.LazyKt;
import level.LevelModeSettingsKt;

import org.calbetec.bubblelevel.activities.ActivityCalibrationLevel;
import org.calbetec.bubblelevel.views.BubbleLevel;
import org.calbetec.bubblelevel.views.BubbleLevelSettingsKt;
import org.calbetec.bubblelevel.views.InvertModeButton;
import org.calbetec.common.KeepScreenOn;
import org.calbetec.common.settings.SettingsStore;

public abstract class BaseLevelActivity extends AppCompatActivity {

    // Immersive sticky full screen
    private final int systemUiFlags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    /**
     * Resolved on the first getSettings call, which here happens once in onCreate. onResume reads
     * SettingsStore.Companion.peekInstance directly instead.
     */
    private final Lazy settings = LazyKt.lazy(() -> SettingsStore.Companion.peekInstance());
    /**
     * Null until onCreate calls setBinding. Read it through getBinding, which throws while it is
     * still null.
     */
    protected LevelActivityBinding binding;

    private final SettingsStore getSettings() {
        return (SettingsStore) settings.getValue();
    }

    /**
     * Shared by the invert mode button's click listener and handleInvertClick.
     */
    private final void resetBubbleLevel() {
        getBinding().bubbleLevel.syncOrientationMode();
    }

    /**
     * Registered from onAttachedToWindow on Q and later. Each inset dispatch re-runs
     * applyCutoutInsets.
     */
    private final void installInsetsListener() {
        getBinding().levelLayout.setOnApplyWindowInsetsListener((v, insets) -> applyCutoutInsets(this, v, insets));
    }

    // Sizes the side bars so nothing is drawn under a top display cutout
    private static final WindowInsets applyCutoutInsets(BaseLevelActivity activity, View v, WindowInsets insets) {
        // Null when the window has no cutout, and then both bars keep whatever size they already
        // have.
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            // point.x is the display width in pixels. The cutout's side is judged against half of
            // that width.
            display.getSize(point);
            Rect boundingRect = cutout.getBoundingRectTop();
            // An empty rect means the top edge has no cutout, so the bars are left untouched.
            if (!boundingRect.isEmpty()) {
                View viewLeftBar = activity.getBinding().leftBar;
                ViewGroup.LayoutParams layoutParams = (activity.getBinding().leftBar.getLayoutParams());
                // Both bars are first narrowed to 1 px, so after a rotation moves the cutout only
                // the bar on its new side gets widened. Heights are changed only for the widened
                // bar.
                layoutParams.width = 1;
                viewLeftBar.setLayoutParams(layoutParams);

                View viewRightBar = activity.getBinding().rightBar;
                ViewGroup.LayoutParams layoutParamsRight = (activity.getBinding().rightBar.getLayoutParams());
                layoutParamsRight.width = 1;
                viewRightBar.setLayoutParams(layoutParamsRight);

                // Example on a 1080 px wide display: a cutout with left 40, right 140 and bottom
                // 90 passes 140 < 540, so the left bar becomes 140 px wide and 90 px high. A
                // centred cutout spanning 480 to 600 passes neither test, so both bars stay at 1
                // px.
                if (boundingRect.right < (point.x / 2)) {
                    View viewLeftBarUpdate = activity.getBinding().leftBar;
                    ViewGroup.LayoutParams layoutParamsLeft = (activity.getBinding().leftBar.getLayoutParams());
                    int statusBarHeight = cutout.getBoundingRectTop().bottom;
                    layoutParamsLeft.height = statusBarHeight;
                    layoutParamsLeft.width = cutout.getBoundingRectTop().right;
                    viewLeftBarUpdate.setLayoutParams(layoutParamsLeft);
                }

                if (boundingRect.left > (point.x / 2)) {
                    View viewRightBarUpdate = activity.getBinding().rightBar;
                    ViewGroup.LayoutParams layoutParamsRight2 = (activity.getBinding().rightBar.getLayoutParams());
                    int statusBarHeight = cutout.getBoundingRectTop().bottom;
                    layoutParamsRight2.height = statusBarHeight;
                    // The right bar spans from the cutout's left edge to the screen edge. For
                    // example, left 940 on a 1080 px display gives a width of 140.
                    layoutParamsRight2.width = point.x - cutout.getBoundingRectTop().left;
                    viewRightBarUpdate.setLayoutParams(layoutParamsRight2);
                }
            }
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    private final void enableCutoutMode() {
        getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On earlier versions no listener is installed and the bars keep their layout sizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            installInsetsListener();
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means a dialog was shown, and the back press is then swallowed so the
        // activity stays open.
        if (new RateDialog().showIfNeeded(this, 0, DialogType.DISLIKE)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before setContentView, so the cutout mode is in place before the first layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) enableCutoutMode();

        // Below P the system bars stay visible at creation. onWindowFocusChanged still applies the
        // flags on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility (systemUiFlags);
            final View decorView = getWindow().getDecorView();
            // Hide the system bars again once they come back
            decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared fullscreen bit means the bars have reappeared, for example after a
                    // swipe. Setting the flags again hides them once more.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ) {
                        decorView.setSystemUiVisibility(systemUiFlags);
                    }
                }
            });
        }

        // Every getBinding call below depends on setBinding having run here first.
        LevelActivityBinding inflated = LevelActivityBinding.inflate(getLayoutInflater());
        setBinding(inflated);
        setContentView(getBinding().getRoot());

        new KeepScreenOn(this, null, 2, null);
        // Renders levelLayout in a software layer rather than with hardware acceleration.
        getBinding().levelLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        getBinding().bubbleLevel.setInvertStateButton(getBinding().invertStateButton);

        Lifecycle lifecycle = getLifecycle();
        BubbleLevel bubbleLevel = getBinding().bubbleLevel;
        // BubbleLevel receives this activity's lifecycle events from here on.
        lifecycle.addObserver(bubbleLevel);

        // A tap on the mode button only resyncs the level. The button's displayed mode changes
        // later, through the level's mode change callback below.
        getBinding().invertModeButton.setListener(new InvertModeButton.ClickListener() {
            @Override
            public void onClick(View v) {
                BaseLevelActivity.this.resetBubbleLevel();
            }
        });

        getBinding().bubbleLevel.setOnModeChangeListener(new BubbleLevel.OnModeChangeListener() {
            @Override
            public void onLevelModeChanged(LevelMode mode) {
                BaseLevelActivity.this.getBinding().invertModeButton.setMode(mode);
            }
        });

        // Sets the button's initial mode from stored settings. After this, only the level's
        // callback updates it.
        getBinding().invertModeButton.setMode(LevelModeSettingsKt.getLevelMode(getSettings(), null));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is recomputed on every resume, so a scale setting changed on another screen takes
        // effect when the user returns.
        View viewRightBarSettings = getBinding().rightBarSettings;
        ViewGroup.LayoutParams layoutParams = (getBinding().rightBarSettings.getLayoutParams());
        // The settings bar is 25 dp wide while the scale is enabled, and 1 px otherwise.
        layoutParams.width = (int)((BubbleLevelSettingsKt.isScaleEnabled$default(SettingsStore.Companion.peekInstance(), false, 1, null))
                ? DisplayUtils.dpToPx(this, 25.f)
                : 1);
        viewRightBarSettings.setLayoutParams(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags whenever focus returns, for example after a dialog closes.
        // There is no SDK check here, unlike in onCreate.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
        }
    }

    /**
     * Static entry point that runs the same resync as the mode button's click.
     */
    public static final void handleInvertClick(BaseLevelActivity activity) {
        activity.resetBubbleLevel();
    }

    /**
     * Throws IllegalStateException before onCreate has set the binding.
     */
    protected final LevelActivityBinding getBinding() {
        LevelActivityBinding value = this.binding;
        if (value != null) {
            return value;
        }
        throw new IllegalStateException("binding has not been initialized");
    }

    public final int getSystemUiFlags() {
        return systemUiFlags;
    }

    /**
     * Uses the open_enter and open_exit animations through AttrIds aliases.
     */
    public void openCalibration() {
        DisplayUtils.INSTANCE.startActivityWithTransition(this, ActivityCalibrationLevel.class, AttrIds.openEnter, AttrIds.openExit);
    }

    protected final void setBinding(LevelActivityBinding binding) {
        this.binding = binding;
    }
}
