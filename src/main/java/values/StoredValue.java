package values;

/**
 * A value that SettingsStore keeps as a string.
 */
public interface StoredValue {

    String asString();

    /**
     * Returns Object, so callers must cast to the type they expect.
     */
    Object fromString(String value);
}
