package nl.almelor.saxrssreader;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
