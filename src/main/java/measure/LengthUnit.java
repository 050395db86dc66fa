/*
 * Two length units, CM and INCH, which MeasureSettingsKt reads by name.
 */
package measure;

public enum LengthUnit {
    CM, INCH
}
