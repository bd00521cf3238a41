package nl.weldatec.android.customframework.utils;

public class ScreenAdjuster {

    // Maximum body text length for the given image height
    public static int getBodyAbbreviation(final int factor) {
        int descriptionAbbreviation = 100;
        if (factor <= 75) {
            descriptionAbbreviation = 45;
        } else if (factor <= 100) {
            descriptionAbbreviation = 67;
        } else if (factor <= 125) {
            descriptionAbbreviation = 99;
        } else if (factor <= 160) {
            descriptionAbbreviation = 350;
        } else if (factor <= 1024) {
            descriptionAbbreviation = 500;
        }
        return descriptionAbbreviation;
    }

    /**
     * Factors of 75 or below allow 25 characters, and everything else allows 60.
     */
    public static int getTitleAbbreviation(final double factor) {
        int titleAbbreviation = 60;
        if (factor <= 75) {
            titleAbbreviation = 25;
        }
        return titleAbbreviation;
    }
}
