/*
 * Declares the app's C2D_MESSAGE permission name as a constant for referencing code.
 */
package eventmanager.meldatro.eventmanager;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE =
                "meldatro.eventmanager.permission.C2D_MESSAGE";
    }
}
