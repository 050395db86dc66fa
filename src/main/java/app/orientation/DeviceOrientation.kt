package app.orientation

import kotlin.math.abs

/**
 * TOP, BOTTOM, LEFT and RIGHT come from tilt bands; LANDING means lying close to flat.
 */
enum class DeviceOrientation {
    TOP, BOTTOM, LEFT, RIGHT, LANDING;

    /**
     * Whether the readings are level for this orientation: pitch and roll near 0 when LANDING,
     * otherwise the tilt near the side's own angle (TOP 0, RIGHT 90, LEFT -90, BOTTOM ±180).
     */
    fun isStable(pitch: Float, roll: Float, balance: Float): Boolean = when (this) {
        LANDING -> abs(pitch) < LEVEL_TOLERANCE && abs(roll) < LEVEL_TOLERANCE
        TOP -> abs(balance) < LEVEL_TOLERANCE
        RIGHT -> abs(balance - 90f) < LEVEL_TOLERANCE
        LEFT -> abs(balance + 90f) < LEVEL_TOLERANCE
        BOTTOM -> 180f - abs(balance) < LEVEL_TOLERANCE
    }

    private companion object {
        const val LEVEL_TOLERANCE = 0.2f
    }
}
