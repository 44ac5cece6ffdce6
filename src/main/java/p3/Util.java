/*
 * Equality that tolerates null, and prefixing, so withPrefix("b", "a") gives "ab".
 */
package p3;

public class Util {
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String withPrefix(String text, String prefix) {
        return prefix + text;
    }
}
