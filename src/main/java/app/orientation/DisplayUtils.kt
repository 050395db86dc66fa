package app.orientation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.WindowManager

object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        // Adds 0.5 as if for rounding, but returns a Float with no truncation, so the result is
        // half a pixel larger.
        return dp * scale + 0.5f
    }

    fun startActivityWithTransition(
        activity: Activity,
        activityClass: Class<*>,
        enterAnim: Int,
        exitAnim: Int
    ) {
        val intent = Intent(activity, activityClass)
        activity.startActivity(intent)
        activity.overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * Converting dp to pixel
     */
    fun dpToPxRounded(context: Context, dp: Float): Int {
        val displayMetrics = context.applicationContext.resources.displayMetrics
        val xdpi = displayMetrics.xdpi
        // Scales by the physical xdpi rather than density. E.g. xdpi 320 and 10 dp gives
        // round(320/160·10) = 20.
        val dimensionPixelSize = Math.round(xdpi / DisplayMetrics.DENSITY_DEFAULT * dp)
        return dimensionPixelSize
    }

    /**
     * Converting dp to pixel which exactly scaled for the device
     */
    fun dpToPxScaled(context: Context, dp: Float): Float {
        val px = Math.round(dp * (context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
            .toFloat()
        return px
    }

    /**
     * Converting sp to pixel
     */
    fun spToPx(context: Context, sp: Float): Int {
        val scale = context.resources.displayMetrics.scaledDensity
        // Adds 0.5 before truncating, so results round half up for positive values.
        return (sp * scale + 0.5f).toInt()
    }

    /**
     * Canvas rotation in android for Paint
     *
     * @param canvas where to draw text
     * @param x      x position of text's center
     * @param y      y position of text's center
     * @param text   text to draw
     * @param paint  paint
     * @param angle  angle in degrees
     */
    fun drawRotatedCenteredText(
        canvas: Canvas,
        paint: Paint,
        text: String,
        x: Float,
        y: Float,
        angle: Float
    ) {
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        // Shifts by the text bounds' centre so the text is centred on (x, y), and rotation happens
        // about that same point.
        val mX = x - bounds.exactCenterX()
        val mY = y - bounds.exactCenterY()
        // save and restore keep the rotation from affecting later drawing.
        canvas.save()
        canvas.rotate(angle, x, y)
        canvas.drawText(text, mX, mY, paint)
        canvas.restore()
    }

    /**
     * Getting the screen size
     */
    fun getScreenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        // Gives the display size through the deprecated getSize.
        display.getSize(size)
        return size
    }
}
