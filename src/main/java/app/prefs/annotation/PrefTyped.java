package app.prefs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates an object field whose value corresponds to a shared preference.
 * 
 * @see PrefValue
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrefTyped 
{
    /**
     * The key to associate with a preference.
     */
    String key() default "";
    /**
     * Default class for type information for parameterized types.
     */
    Class<?> genericType();
}
