/*
 * Base fragment whose view comes from createContentView, with its annotated fields filled from
 * that view. It also has hooks for leaving, for keys and for back, which BaseFragmentActivity
 * calls.
 */
package dji.pilot.publics.objects;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the fragments of a BaseFragmentActivity: the subclass makes its view in
 * createContentView; fields marked @net.a.a.a.b.c are then set from it.
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        BaseActivity.injectViews(this, rootView);
        return rootView;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected View findView(int id) {
        // Works only after onCreateView has set rootView.
        return rootView.findViewById(id);
    }

    /** Called when the fragment's view goes: another tab replaces it or the screen closes. */
    protected void onLeave() {
    }

    @Override
    public void onDestroyView() {
        // onLeave runs before the superclass tears down the view, so subclasses can still reach
        // their views.
        onLeave();
        super.onDestroyView();
    }

    /** Returns true when the fragment used the key. */
    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    /** Returns true when the fragment handled back. */
    public boolean onBackPressed() {
        return false;
    }
}
