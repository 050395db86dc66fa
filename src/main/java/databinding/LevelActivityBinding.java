/*
 * Inflates the level screen layout with no parent and resolves every view field by ID once in the
 * constructor, so callers read the final fields instead of repeating lookups. A field is null when
 * the layout lacks its ID. A view of a different class than the field expects fails with a
 * ClassCastException at its assignment, because findViewById is generic. The root is not attached
 * anywhere, and getRoot hands it to the caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import org.calbetec.bubblelevel.views.BubbleLevel;
import org.calbetec.bubblelevel.views.InvertButton;
import org.calbetec.bubblelevel.views.InvertModeButton;
import org.calbetec.bubblelevel.views.InvertStateButton;

import ui.level.LayoutIds;
import ui.level.ViewIds;

/**
 * View binding for the level screen.
 */
public final class LevelActivityBinding {

    private final View rootView;
    public final View levelLayout;
    public final View leftBar;
    public final View rightBar;
    public final View rightBarSettings;
    public final BubbleLevel bubbleLevel;
    public final InvertStateButton invertStateButton;
    public final InvertModeButton invertModeButton;
    /**
     * The calibration, settings and external link buttons share the InvertButton type and are told
     * apart only by their IDs.
     */
    public final InvertButton calibrationButton;
    public final InvertButton settingsButton;
    public final InvertButton externalLinkButton;

    private LevelActivityBinding(View rootView) {
        this.rootView = rootView;
        levelLayout = rootView.findViewById(ViewIds.levelLayout);
        leftBar = rootView.findViewById(ViewIds.leftBar);
        rightBar = rootView.findViewById(ViewIds.rightBar);
        rightBarSettings = rootView.findViewById(ViewIds.rightBarSettings);
        bubbleLevel = rootView.findViewById(ViewIds.bubbleLevel);
        invertStateButton = rootView.findViewById(ViewIds.invertStateButton);
        invertModeButton = rootView.findViewById(ViewIds.invertModeButton);
        calibrationButton = rootView.findViewById(ViewIds.calibrationButton);
        settingsButton = rootView.findViewById(ViewIds.settingsButton);
        externalLinkButton = rootView.findViewById(ViewIds.externalLinkButton);
    }

    public static LevelActivityBinding inflate(LayoutInflater inflater) {
        return new LevelActivityBinding(inflater.inflate(LayoutIds.levelActivity, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
