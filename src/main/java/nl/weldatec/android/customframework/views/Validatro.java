/*
 * Static checks on input text; neither check uses the context argument.
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.util.Patterns;

/**
 * Checks the text of input fields.
 */
public class Validatro {

    public static boolean email(Context context, String value) {
        return Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    /**
     * A Dutch postal code: four digits, the first not 0, then two letters, with or without a
     * space between them (1234 AB).
     */
    public static boolean postalCode(Context context, String value) {
        // matches needs the whole text to fit: "1234AB" and "1234 ab" pass, while "0123 AB" and
        // "1234  AB" fail.
        return value.matches("[1-9][0-9]{3} ?[a-zA-Z]{2}");
    }
}
