/*
 * Names the two dialog kinds, RATE and DISLIKE.
 */
package app.rate

enum class DialogType {
    RATE, DISLIKE
}
