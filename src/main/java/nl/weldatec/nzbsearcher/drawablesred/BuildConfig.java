package nl.weldatec.nzbsearcher.drawablesred;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
