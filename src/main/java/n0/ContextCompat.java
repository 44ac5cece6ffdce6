package n0;

public class ContextCompat {
    public static final Object sLock = new Object();
}
