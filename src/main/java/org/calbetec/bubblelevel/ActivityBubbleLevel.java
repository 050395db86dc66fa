package org.calbetec.bubblelevel;

import base.BaseActivity;

/**
 * Declares no members, so everything it does comes from BaseActivity.
 */
public final class ActivityBubbleLevel extends BaseActivity {}
