/*
 * Three screen-on modes, which ScreenModeKt reads back by name.
 */
package base;

public enum ScreenOnMode {
    ALWAYS_ON, NEVER, PLAYING_ONLY
}
