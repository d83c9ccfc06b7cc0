/*
 * Base screen that fills annotated view fields once its layout is set and gives each subclass a
 * log tag from its own simple name. injectViews is static so that fragments can use it on their
 * own views.
 */
package dji.pilot.publics.objects;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Base of the app's screens. After setContentView, every field marked @net.a.a.a.b.c is set to
 * the view with the id the annotation names.
 */
public class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after the layout is inflated, so findViewById can see the views; only
        // this overload of setContentView injects.
        injectViews(this, getWindow().getDecorView());
    }

    /** Closes the screen; screens that need more on closing override it. */
    public void finishThis() {
        finish();
    }

    /** Sets the annotated fields of target, in its class and its superclasses, from root. */
    public static void injectViews(Object target, View root) {
        // Walks up to Object, so annotated fields declared in superclasses, private ones included,
        // are filled too.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                net.a.a.a.b.c inject = field.getAnnotation(net.a.a.a.b.c.class);
                if (inject != null) {
                    field.setAccessible(true);
                    try {
                        // An id that is not in the tree sets the field to null; a field of a
                        // non-matching type makes Field.set throw IllegalArgumentException.
                        field.set(target, root.findViewById(inject.a()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
