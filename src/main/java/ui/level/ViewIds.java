/*
 * Collects view and menu item ids as public static int fields: fixed literals under view_ names,
 * then aliases of R.id.
 */
package ui.level;

import org.calbetec.bubblelevel.R;

public abstract class ViewIds {
   /**
    * These are literal values, so they stay unchanged when R.id is regenerated. Only the named
    * fields below follow R.id.
    */
   public static int view_71= 2131361905;
   public static int view_72= 2131361906;
   public static int view_73= 2131361907;
   public static int view_75= 2131361909;
   public static int view_76= 2131361910;
   public static int view_77= 2131361911;
   public static int view_79= 2131361913;
   public static int view_7a= 2131361914;
   public static int view_87= 2131361927;
   public static int view_96= 2131361942;
   public static int view_97= 2131361943;
   public static int view_114= 2131362068;
   public static int view_187= 2131362183;
   public static int view_1b5= 2131362229;
   /**
    * levelLayout through invertModeButton share their names with the binding fields that
    * BaseLevelActivity reads when it lays out bars and wires the level.
    */
   public static int levelLayout = R.id.levelLayout;
   public static int leftBar = R.id.leftBar;
   public static int rightBar = R.id.rightBar;
   public static int rightBarSettings = R.id.rightBarSettings;
   public static int bubbleLevel = R.id.bubbleLevel;
   public static int invertStateButton = R.id.invertStateButton;
   public static int invertModeButton = R.id.invertModeButton;
   public static int calibrationButton = R.id.calibrationButton;
   public static int settingsButton = R.id.settingsButton;
   public static int externalLinkButton = R.id.externalLinkButton;
   public static int levelView = R.id.levelView;
   public static int rulerView = R.id.rulerView;
   /**
    * calibrateItem, helpItem and resetItem sit beside the menu ids that RawIds exposes.
    */
   public static int calibrateItem = R.id.calibrateItem;
   public static int helpItem = R.id.helpItem;
   public static int resetItem = R.id.resetItem;
   /**
    * The remaining ids cover buttons, text, containers and rows on other screens and dialogs.
    */
   public static int buttonFeedback = R.id.buttonFeedback;
   public static int buttonLater = R.id.buttonLater;
   public static int buttonRate = R.id.buttonRate;
   public static int textMessage = R.id.textMessage;
   public static int versionText = R.id.versionText;
   public static int fragmentContainer = R.id.fragmentContainer;
   public static int counter = R.id.counter;
   public static int progress = R.id.progress;
   public static int proVersionRow = R.id.proVersionRow;
}
