/*
 * Runs a fixed-rate update loop for a BubbleLevel. Each run measures the milliseconds since the
 * level's last tick and advances the vertical or plane reading unless that mode is locked. It then
 * reposts itself 20 ms later and requests a redraw.
 */
package org.calbetec.bubblelevel.views;

public final class BubbleLevelTicker implements Runnable {
    final BubbleLevel level;

    BubbleLevelTicker(BubbleLevel bubbleLevel) {
        this.level = bubbleLevel;
    }

    @Override
    public void run() {
        // The elapsed time is read before the timestamp is reset. The timestamp advances even
        // while a mode is locked, so unlocking later does not feed in one large elapsed value.
        int elapsed = (int) (System.currentTimeMillis() - this.level.lastUpdateTime);
        this.level.lastUpdateTime = System.currentTimeMillis();
        // Display modes other than VERTICAL and PLANE update nothing but still reschedule and
        // redraw.
        switch (this.level.getDisplayMode()) {
            case VERTICAL:
                if (this.level.getVerticalModeValue() != BubbleLevel.VerticalMode.LOCK) {
                    this.level.updateBalanceStatic(elapsed);
                    break;
                }
                break;
            case PLANE:
                if (this.level.getPlaneModeValue() != BubbleLevel.PlaneMode.LOCK) {
                    this.level.updatePitchStatic(elapsed);
                    break;
                }
                break;
        }
        this.level.postDelayed(this, 20L);
        this.level.invalidate();
    }
}
