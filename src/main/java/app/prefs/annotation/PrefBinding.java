package app.prefs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates a field that should be saved to or restored from a preference using
 * the type specified by the field itself.
 * 
 * @see PrefTyped
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrefBinding 
{
    /**
     * The key to associate with a preference.
     */
    String key() default "";
    /**
     * A package path relative to the root package or its string classname,
     * used as a namespace for the {@code key}.
     */
    String classNS() default ".";
    /**
     * The name of a field whose string value is used as a namespace for the
     * {@code key}.
     */
    String instanceNSField() default "";
    /**
     * Whether updates to the {@code SharedPreferences} are made permanent.
     */
    boolean permanent() default false;    
}
