/*
 * Picks the support mail address and hotline for a product type and builds the intents that open
 * mail or the phone. Both intents go through start, which lets any Context launch them.
 * isRestricted checks a video title against the length and character limits.
 */
package dji.pilot.publics.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dji.midware.data.model.product.ProductType;

/** Customer-service contacts of each product and the intents that reach them. */
public class ContactUtils {
    static final int MAX_TITLE_LENGTH = 80;

    public static String getEmail(ProductType type) {
        // N1 and the two litchi types have their own addresses; every other type, null included,
        // gets the general one.
        if (type == ProductType.N1) {
            return "support.n1@service.example";
        } else if (type == ProductType.litchiS || type == ProductType.litchiX) {
            return "support.litchi@service.example";
        }
        return "support@service.example";
    }

    public static String getHotline(ProductType type) {
        // Only N1 has its own hotline.
        if (type == ProductType.N1) {
            return "+1-800-555-0101";
        }
        return "+1-800-555-0100";
    }

    /** With chooser set the user picks the mail app; otherwise the default one opens. */
    public static void sendEmail(Context context, String to, String subject, String body, boolean chooser) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, chooser ? Intent.createChooser(intent, subject) : intent);
    }

    /** With dial set the dialer opens with the number; otherwise the call starts at once. */
    public static void callPhone(Context context, String tel, boolean dial) {
        // ACTION_CALL needs the CALL_PHONE permission; ACTION_DIAL does not.
        start(context, new Intent(dial ? Intent.ACTION_DIAL : Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
    }

    /**
     * A video title the platforms refuse: longer than MAX_TITLE_LENGTH characters or holding
     * angle brackets.
     */
    public static boolean isRestricted(String title) {
        // The title must not be null. Example: a title of 81 characters or "a<b" is restricted,
        // while 80 plain characters are not.
        return title.length() > MAX_TITLE_LENGTH || title.indexOf('<') >= 0 || title.indexOf('>') >= 0;
    }

    private static void start(Context context, Intent intent) {
        // This flag is needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
