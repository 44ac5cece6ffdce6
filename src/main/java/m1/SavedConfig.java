/*
 * Plain holder for the type, url and token parsed from a server answer.
 */
package m1;

public class SavedConfig {
    public int type;
    public String url;
    public String token;
}
