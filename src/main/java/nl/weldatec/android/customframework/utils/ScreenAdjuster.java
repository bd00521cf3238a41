package nl.weldatec.android.customframework.utils;

public class ScreenAdjuster {

    // Maximum body text length for the given image height
    public static int getBodyAbbreviation(final int imageHeight) {
        int descriptionAbbreviation = 100;
        if (imageHeight <= 75) {
            descriptionAbbreviation = 45;
        } else if (imageHeight <= 100) {
            descriptionAbbreviation = 67;
        } else if (imageHeight <= 125) {
            descriptionAbbreviation = 99;
        } else if (imageHeight <= 160) {
            descriptionAbbreviation = 350;
        } else if (imageHeight <= 1024) {
            descriptionAbbreviation = 500;
        }
        return descriptionAbbreviation;
    }

    /**
     * Heights of 75 or below allow 25 characters, and everything else allows 60.
     */
    public static int getTitleAbbreviation(final double imageHeight) {
        int titleAbbreviation = 60;
        if (imageHeight <= 75) {
            titleAbbreviation = 25;
        }
        return titleAbbreviation;
    }
}
