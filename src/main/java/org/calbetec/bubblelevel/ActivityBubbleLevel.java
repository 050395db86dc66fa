/*
 * Declares a level screen that inherits everything from BaseLevelActivity unchanged.
 */
package org.calbetec.bubblelevel;

import ui.level.BaseLevelActivity;

public final class ActivityBubbleLevel extends BaseLevelActivity {}
