/*
 * Base screen that hands keys and back to its current fragment first.
 */
package dji.pilot.publics.objects;

import android.view.KeyEvent;

/**
 * Base of the screens made of fragments: keys and back go to the fragment shown first, then to the
 * screen.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /** The fragment shown, or null. */
    protected abstract BaseFragment getCurrentFragment();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment fragment = getCurrentFragment();
        // A fragment that returns true consumes the key; otherwise the screen's usual handling
        // runs.
        if (fragment != null && fragment.onKeyDown(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment == null || !fragment.onBackPressed()) {
            // Closes through finishThis rather than the default back handling, so the closing
            // steps of subclasses run.
            finishThis();
        }
    }
}
