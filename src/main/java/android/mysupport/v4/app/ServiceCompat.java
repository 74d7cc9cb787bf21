/*
 * Holds one start-mode constant, value 1; the private constructor blocks instantiation.
 */
package android.mysupport.v4.app;

public class ServiceCompat {
    public static final int START_STICKY = 1;

    private ServiceCompat(){};
}
