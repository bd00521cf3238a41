/*
 * Builds a send intent with one recipient, a subject and a body, and lets the user pick the app in
 * a chooser.
 */
package nl.weldatec.android.customframework.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Hands an e-mail to the user's mail app.
 */
public class MailSender {
    public static void sendMail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This type limits the chooser to apps that handle mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, "Send mail..."));
    }
}
