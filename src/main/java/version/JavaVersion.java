/*
 * Parses the running JVM's major version once when the class loads, and serves version checks from
 * that cached value.
 */
package version;

public abstract class JavaVersion {
    private static final int majorVersion = parseMajorVersion();

    private static int parseMajorVersion() {
        String[] split = System.getProperty("java.version").split("[._]");
        int n = Integer.parseInt(split[0]);
        // Old "1.x" versions carry the major number in the second part
        if (n != 1 || split.length <= 1) {
            return n;
        }
        // For "1.8.0_292" the split yields 1 then 8, so the result is 8. For "11.0.2" the first
        // part, 11, was already returned above.
        return Integer.parseInt(split[1]);
    }

    public static int getMajorVersion() {
        return majorVersion;
    }

    public static boolean isJava9OrLater() {
        return majorVersion >= 9;
    }
}
