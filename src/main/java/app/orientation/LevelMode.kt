/*
 * Sets how the orientation is picked: PLANE always reports LANDING, VERTICAL never does.
 */
package app.orientation

enum class LevelMode {
    AUTO, VERTICAL, PLANE
}
