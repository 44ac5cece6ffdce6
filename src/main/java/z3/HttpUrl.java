/*
 * URL with its host and full text. CHARS is the uppercase hex digit table used for
 * percent-encoding.
 */
package z3;

public class HttpUrl {
    public static final char[] CHARS = "0123456789ABCDEF".toCharArray();
    public String host;
    public String url;
}
