// Stand-in for PermissionsDispatcher's @OnPermissionDenied (not served here): marks the method called when the
// permissions are refused; the app's *PermissionsDispatcher classes are written out by hand, so nothing reads it.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
