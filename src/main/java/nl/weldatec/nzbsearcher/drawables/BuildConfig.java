package nl.weldatec.nzbsearcher.drawables;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
