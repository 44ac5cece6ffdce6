/*
 * Singleton whose captureStackTrace returns a new Throwable recording where it was called.
 */
package h4;

public class Platform {
    public static final Platform current = new Platform();

    public Object captureStackTrace() {
        return new Throwable("call started here");
    }
}
