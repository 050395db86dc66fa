package app.orientation

/**
 * TOP, BOTTOM, LEFT and RIGHT come from tilt bands; LANDING means lying close to flat.
 */
enum class DeviceOrientation {
    TOP, BOTTOM, LEFT, RIGHT, LANDING
}
