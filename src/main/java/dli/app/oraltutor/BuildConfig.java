package dli.app.oraltutor;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
