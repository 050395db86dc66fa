/*
 * Holds styleable attribute arrays and index constants into them. The literal arrays sit beside
 * aliases of R.styleable entries for BubbleLevel, InvertButton and AdPreference.
 */
package ui.level;

import org.calbetec.bubblelevel.R;

public abstract class StyleableIds {
  /**
   * The values are in ascending order. Keep that order when adding ids, because Android's
   * attribute lookup reads results by array position.
   */
  public static int[] attrsAll= new int[]{
    16842839,16842926,2130968578,2130968579,2130968580,2130968581,2130968582,2130968583,2130968584,2130968585,2130968586,2130968587,2130968588,2130968589,2130968590,2130968592,2130968593,2130968594,2130968595,2130968596,2130968597,2130968598,2130968599,2130968600,2130968601,2130968602,2130968603,2130968604,2130968605,2130968606,2130968607,2130968608,2130968609,2130968610,2130968615,2130968622,2130968623,2130968624,2130968625,2130968644,2130968687,2130968706,2130968707,2130968708,2130968709,2130968710,2130968719,2130968720,2130968747,2130968758,2130968814,2130968815,2130968816,2130968817,2130968819,2130968820,2130968821,2130968822,2130968842,2130968844,2130968855,2130968883,2130968927,2130968932,2130968933,2130968939,2130968944,2130968961,2130968962,2130968966,2130968967,2130968969,2130969103,2130969125,2130969263,2130969264,2130969265,2130969266,2130969269,2130969270,2130969271,2130969272,2130969273,2130969274,2130969275,2130969276,2130969277,2130969433,2130969434,2130969435,2130969457,2130969459,2130969485,2130969487,2130969488,2130969489,2130969515,2130969520,2130969522,2130969523,2130969565,2130969566,2130969622,2130969681,2130969683,2130969684,2130969685,2130969687,2130969688,2130969689,2130969690,2130969701,2130969702,2130969763,2130969764,2130969766,2130969767,2130969804,2130969819,2130969820,2130969821,2130969822,2130969823,2130969824,2130969825,2130969826,2130969827,2130969828
  };
   /**
    * attrsPair_0 and attrsPair_1 are positions in the two-element attrsPair array below, not
    * resource ids.
    */
   public static int attrsPair_0= 0;
   public static int attrsPair_1= 1;
  public static int[] attrsPair= new int[]{
    2130969505,2130969718
  };
   /**
    * Positions in the six-element attrsGroup array. Only indexes 0, 1, 2, 4 and 5 have names here.
    */
   public static int attrsGroup_0= 0;
   public static int attrsGroup_1= 1;
   public static int attrsGroup_2= 2;
   public static int attrsGroup_4= 4;
   public static int attrsGroup_5= 5;
  public static int[] attrsGroup= new int[]{
    2130969109,2130969110,2130969111,2130969507,2130969597,2130969598
  };
  /**
   * textSize and scaleTextSize are positions within this array, as used with a TypedArray, and are
   * not ids themselves.
   */
  public static int[] bubbleLevel = R.styleable.BubbleLevel;
   public static int textSize = R.styleable.BubbleLevel_textSize;
   public static int scaleTextSize = R.styleable.BubbleLevel_scaleTextSize;
  /**
   * The five InvertButton_ constants that follow index into this array. colorSecond, iconSecond
   * and iconThird are distinct entries from color and icon.
   */
  public static int[] invertButton = R.styleable.InvertButton;
   public static int invertButtonColor = R.styleable.InvertButton_color;
   public static int invertButtonColorSecond = R.styleable.InvertButton_colorSecond;
   public static int invertButtonIcon = R.styleable.InvertButton_icon;
   public static int invertButtonIconSecond = R.styleable.InvertButton_iconSecond;
   public static int invertButtonIconThird = R.styleable.InvertButton_iconThird;
  /**
   * count and replacement index into the AdPreference array in the same way.
   */
  public static int[] adPreference = R.styleable.AdPreference;
   public static int adPreferenceCount = R.styleable.AdPreference_count;
   public static int adPreferenceReplacement = R.styleable.AdPreference_replacement;
}
