package app.prefs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates a field whose value corresponds to the key of a shared preference.
 * 
 * @see PrefBinding
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrefKey 
{
    /**
     * The key to associate with a preference.
     */
    String key() default "";
}
