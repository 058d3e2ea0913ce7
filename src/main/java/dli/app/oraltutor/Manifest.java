/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package dli.app.oraltutor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="dli.app.oraltutor.permission.C2D_MESSAGE";
    }
}
