package dji.pilot.usercenter.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/** Intents that hand a local file to other apps. */
public class ShareIntentFactory {

    /** Sends the photo at path (with subject, when not null) to whichever app the user picks. */
    public static Intent createShareIntent(Context context, String path, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        return intent;
    }

    /**
     * Sends the video at path to the app of channel; result tells whether that app is installed and
     * whether it takes the video.
     */
    public static Intent createChannelIntent(Context context, String path, ShareChannel channel, ShareResult result) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // setPackage limits the intent to that app, so queryIntentActivities below finds only that
        // app's handlers.
        intent.setPackage(channel.packageName);
        PackageManager packageManager = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the package is missing, which marks the app as not
            // installed.
            packageManager.getPackageInfo(channel.packageName, 0);
            result.installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            result.installed = false;
        }
        result.supported = result.installed && !packageManager.queryIntentActivities(intent, 0).isEmpty();
        return intent;
    }
}
