/*
 * Builds AlertDialogs that neither back nor a tap outside can dismiss, so the dialog closes only
 * through its buttons.
 */
package dji.pilot2.publics.object;

import android.app.AlertDialog;
import android.content.Context;

/** The yes/no question of the second set of screens: a plain dialog that a tap outside keeps. */
public class ConfirmDialogBuilder extends AlertDialog.Builder {

    public ConfirmDialogBuilder(Context context) {
        super(context);
        setCancelable(false);
    }
}
