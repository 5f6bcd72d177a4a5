package app.prefs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates a field whose value corresponds to a shared preference that can 
 * contain arbitrary primitive and object types.
 * 
 * @see PrefTyped
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrefValue
{
    /**
     * The key corresponding to a preference value.
     */
    String value() default "";
    /**
     * The default class type of elements in a parameterized array or collection.
     */
    Class<?> genericType();
}
