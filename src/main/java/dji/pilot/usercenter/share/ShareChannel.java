/*
 * Each constant names an app's package, which ShareIntentFactory uses to address the intent and to
 * check that the app is installed.
 */
package dji.pilot.usercenter.share;

/** Video sites a preview can share to, with the package of their app. */
public enum ShareChannel {
    YOUKU("com.youku.phone"), YOUTUBE("com.google.android.youtube");

    final String packageName;

    ShareChannel(String packageName) {
        this.packageName = packageName;
    }
}
