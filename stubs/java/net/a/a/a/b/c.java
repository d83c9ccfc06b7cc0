/*
 * Stand-in for the view-injection annotation of an unpublished library: marks a field to be filled
 * with the view whose id is a(). BaseActivity, BaseFragmentActivity and BaseFragment do the injection.
 */
package net.a.a.a.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c {
    int a();
}
