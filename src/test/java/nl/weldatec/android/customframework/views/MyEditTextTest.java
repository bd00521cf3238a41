/*
 * Checks MyEditText's validators, its saving and restoring through a Bundle keyed by view id, its
 * input types and its key handling.
 */
package nl.weldatec.android.customframework.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyEditTextTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private MyEditText text(String value) {
        return new MyEditText(context, value, "hint");
    }

    @Test
    public void checksEmailAddressesAndDutchPostalCodes() {
        assertTrue(text("jan@example.nl").isEmail());
        // An address needs text after the @, and empty text is not an email either.
        assertFalse(text("jan@").isEmail());
        assertFalse(text("").isEmail());
        // A postal code is accepted with or without the space and in either letter case, but only
        // as four digits not starting with 0 followed by two letters.
        assertTrue(text("7511 AB").isDutchPostalCode());
        assertTrue(text("7511ab").isDutchPostalCode());
        assertFalse(text("0511 AB").isDutchPostalCode());
        assertFalse(text("751 AB").isDutchPostalCode());
        assertFalse(text("7511 A1").isDutchPostalCode());
    }

    @Test
    public void savesAndRestoresItsTextThroughABundleUnderItsId() {
        MyEditText saved = text("Heat");
        // The id names the Bundle key, so it must be set before saving.
        saved.setId(4);
        Bundle bundle = new Bundle();
        saved.saveToBundle(bundle);

        MyEditText restored = text("");
        restored.restoreFromBundle(4, bundle);
        // toString gives the field's text.
        assertEquals("Heat", restored.toString());
        // another id reads a missing key and clears the text
        restored.restoreFromBundle(5, bundle);
        assertEquals("", restored.toString());
    }

    @Test
    public void takesTheInputTypeItIsGivenAndTheEmailType() {
        // The last argument is the input type; setEmailAddress then replaces it entirely rather
        // than adding flags to it.
        MyEditText edit = new MyEditText(context, "", "", 18, true, InputType.TYPE_CLASS_NUMBER);
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        edit.setEmailAddress();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit.getInputType());
    }

    @Test
    public void consumesEnterOnly() {
        MyEditText edit = text("a");
        // Only a key-down Enter is consumed; its key-up and all other keys are not.
        assertTrue(edit.onKey(edit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertFalse(edit.onKey(edit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertFalse(edit.onKey(edit, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }
}
