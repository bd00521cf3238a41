/*
 * A styled EditText built in code, where every constructor funnels into the six-argument one with
 * defaults of text size 18, enabled, and input type 160. Setters switch the input type to
 * password, phone or email. The view's own key listener swallows Enter, and the text is saved to
 * and restored from a Bundle keyed by the view id.
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class MyEditText extends EditText implements MyView, View.OnKeyListener {

    public MyEditText(Context context) {
        this(context, "", "", 18, true, 160);
    }

    public MyEditText(Context context, String hint) {
        this(context, "", hint, 18, true,
                160);
    }

    public MyEditText(Context context, int hint) {
        // hint is a string resource id resolved through the context, and an unknown id makes
        // getString throw Resources.NotFoundException.
        this(context, "", context.getString(hint), 18, true,
                160);
    }

    public MyEditText(Context context, String value, int hint) {
        this(context, value, context.getString(hint), 18, true,
                160);
    }

    public MyEditText(Context context, int value, String hint) {
        // Here the resource id supplies the initial value, not the hint.
        this(context, context.getString(value), hint, 18, true,
                160);
    }

    public MyEditText(Context context, String value, String hint) {
        this(context, value, hint, 18, true,
                160);
    }

    public MyEditText(Context context, String value, String hint, boolean enabled) {
        this(context, value, hint, 18, enabled,
                160);//default inputtype
    }

    public MyEditText(Context context, String value, String hint, int size, boolean enabled,
                      int inputType) {
        super(context);
        this.setTextColor(Color.BLACK);
        this.setText(value);
        this.setHint(hint);
        this.setEnabled(enabled);
        this.setBackgroundColor(Color.LTGRAY);
        this.setHintTextColor(Color.GRAY);
        this.setOnKeyListener(this);
        // The one-argument setTextSize uses scaled pixels, so size 18 follows the user's font
        // scale.
        this.setTextSize(size);
        this.setInputType(inputType);
        this.setBackgroundResource(android.R.drawable.btn_default);
    }

    public void setPassword() {
        this.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setPhoneNumber() {
        this.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setEmailAddress() {
        this.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes Enter on key-down, so it never reaches the default handling such
        // as inserting a newline. All other keys pass through.
        return ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER));
    }

    public void setBold() {
        this.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public boolean isEmail() {
        // toString is overridden below to return the typed text, so the validator receives the
        // current contents.
        return Validatro.email(getContext(), this.toString());
    }

    public boolean isDutchPostalCode() {
        return Validatro.postalCode(getContext(), this.toString());
    }


    @Override
    public String toString() {
        return this.getText().toString();
    }

    @Override
    public void saveToBundle(Bundle bundle) {
        // Keyed by the view id as a string, so id 7 stores under "7". Views that share an id, or
        // have none (-1), overwrite each other's entry.
        bundle.putString(String.valueOf(this.getId()), String.valueOf(this.getText()));
    }

    @Override
    public void restoreFromBundle(int id, Bundle bundle) {
        this.setText(bundle.getString(String.valueOf(id)));
    }
}
