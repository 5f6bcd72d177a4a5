package app.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.prefs.annotation.PrefBinding;
import app.prefs.annotation.PrefKey;
import app.prefs.annotation.PrefTyped;
import app.prefs.annotation.PrefValue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Binds the fields annotated with PrefBinding, PrefKey, PrefTyped or PrefValue by reflection to
 * intent extras or fragment arguments, to the SharedPreferences and to the instance-state Bundle.
 * Booleans, ints, longs, floats and Strings keep their own types; any other value is kept as JSON.
 * A PrefKey field holds a key rather than a preference, so it goes to extras and instance state
 * but never to the SharedPreferences.
 */
public class PrefsBinder
{
    public static final Gson gson = new Gson();

    public static void loadExtras(Object target, Bundle extras)
    {
        // An activity started without extras, or a fragment without arguments, has nothing to load.
        if (extras == null)
            return;
        try
        {
            // Extras use the unprefixed keyOf keys, as instance state does, and include inherited
            // fields.
            restoreInstanceState(target.getClass(), target, extras, true);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    public static void loadPreferences(Object target, SharedPreferences prefs)
    {
        try
        {
            // This form includes inherited fields. The three-argument form reads only the fields
            // that cls declares.
            loadFields(boundFields(target.getClass(), true), target, prefs);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the fields that cls declares. A key that is not stored leaves its field as it is, so
     * the value a field holds before the load is its default.
     */
    public static void loadPreferences(Class<?> cls, Object target, SharedPreferences prefs)
            throws IllegalAccessException
    {
        loadFields(boundFields(cls, false), target, prefs);
    }

    public static void loadFields(List<Field> fields, Object target, SharedPreferences prefs)
            throws IllegalAccessException
    {
        // The stored map is read once. containsKey tells an absent key from a stored default
        // value.
        Map<String, ?> stored = prefs.getAll();
        for (Field field : fields)
        {
            if (field.isAnnotationPresent(PrefKey.class))
                continue;
            // A PrefKey field is skipped above, so every key here is namespaced by
            // preferenceKeyOf.
            String key = preferenceKeyOf(field, target);
            if (stored.containsKey(key))
                field.set(target, fromStored(field, stored.get(key)));
        }
    }

    public static void savePreferences(Object target, SharedPreferences prefs)
    {
        SharedPreferences.Editor editor = prefs.edit();
        boolean permanent = false;
        try
        {
            for (Field field : boundFields(target.getClass(), true))
            {
                if (field.isAnnotationPresent(PrefKey.class))
                    continue;
                String key = preferenceKeyOf(field, target);
                Object value = toStored(field, field.get(target));
                // A null field removes its key, so the next load leaves that field at its default.
                if (value == null)
                    editor.remove(key);
                else if (value instanceof Boolean)
                    editor.putBoolean(key, (Boolean) value);
                else if (value instanceof Integer)
                    editor.putInt(key, (Integer) value);
                else if (value instanceof Long)
                    editor.putLong(key, (Long) value);
                else if (value instanceof Float)
                    editor.putFloat(key, (Float) value);
                else
                    editor.putString(key, (String) value);
                PrefBinding binding = field.getAnnotation(PrefBinding.class);
                // One permanent field is enough to make the whole batch synchronous.
                permanent |= binding != null && binding.permanent();
            }
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // A permanent binding is on disk when this returns; the others are written in the background.
        if (permanent)
            editor.commit();
        else
            editor.apply();
    }

    public static void saveInstanceState(Object target, Bundle outState)
    {
        try
        {
            // The stored forms (boxed primitives, Strings) are all Serializable.
            for (Field field : boundFields(target.getClass(), true))
                outState.putSerializable(keyOf(field), (Serializable) toStored(field, field.get(target)));
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    public static void restoreInstanceState(Object target, Bundle savedInstanceState)
    {
        try
        {
            restoreInstanceState(target.getClass(), target, savedInstanceState, true);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Restores the fields that cls declares, and with superclasses also those it inherits. A key
     * that the bundle lacks leaves its field as it is.
     */
    public static void restoreInstanceState(Class<?> cls, Object target, Bundle savedInstanceState,
            boolean superclasses) throws IllegalAccessException
    {
        for (Field field : boundFields(cls, superclasses))
        {
            String key = keyOf(field);
            if (savedInstanceState.containsKey(key))
                field.set(target, fromStored(field, savedInstanceState.get(key)));
        }
    }

    public static List<Field> boundFields(Class<?> cls, boolean superclasses)
    {
        List<Field> fields = new ArrayList<>();
        // Subclass fields come first, then each superclass in turn. With superclasses false, only
        // cls is scanned.
        for (Class<?> c = cls; c != null; c = superclasses ? c.getSuperclass() : null)
        {
            for (Field field : c.getDeclaredFields())
            {
                if (keyOf(field) != null)
                {
                    // Allows private fields to be read and written.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The annotation's key, or the field's name when the key is left empty; null for a field that
     * carries none of the annotations. Extras and instance state use this key as it is.
     */
    public static String keyOf(Field field)
    {
        String key;
        if (field.isAnnotationPresent(PrefBinding.class))
            key = field.getAnnotation(PrefBinding.class).key();
        else if (field.isAnnotationPresent(PrefKey.class))
            key = field.getAnnotation(PrefKey.class).key();
        else if (field.isAnnotationPresent(PrefTyped.class))
            key = field.getAnnotation(PrefTyped.class).key();
        else if (field.isAnnotationPresent(PrefValue.class))
            key = field.getAnnotation(PrefValue.class).value();
        else
            return null;
        return key.isEmpty() ? field.getName() : key;
    }

    /**
     * The key in the SharedPreferences, which one file holds for every class: a PrefBinding key
     * goes under its classNS ("." is the root, ".a.b" a package path below it, anything else a
     * class name) and then under the value of its instanceNSField, joined by dots.
     */
    public static String preferenceKeyOf(Field field, Object target) throws IllegalAccessException
    {
        PrefBinding binding = field.getAnnotation(PrefBinding.class);
        if (binding == null)
            return keyOf(field);
        // A leading dot is dropped: "." becomes the root "", and ".a.b" becomes "a.b". With
        // classNS "Prefs", an instanceNSField holding 7 and key "size", the key is "Prefs.7.size".
        String namespace = binding.classNS().startsWith(".") ? binding.classNS().substring(1) : binding.classNS();
        if (!binding.instanceNSField().isEmpty())
        {
            try
            {
                // Only the class that declares the bound field is searched. The
                // IllegalArgumentException is not caught by the load and save methods, so it
                // reaches their callers.
                Field nsField = field.getDeclaringClass().getDeclaredField(binding.instanceNSField());
                nsField.setAccessible(true);
                namespace = join(namespace, String.valueOf(nsField.get(target)));
            }
            catch (NoSuchFieldException e)
            {
                throw new IllegalArgumentException("No namespace field " + binding.instanceNSField(), e);
            }
        }
        return join(namespace, keyOf(field));
    }

    public static String join(String namespace, String key)
    {
        // An empty namespace gives the bare key, with no leading dot.
        return namespace.isEmpty() ? key : namespace + "." + key;
    }

    public static Object toStored(Field field, Object value)
    {
        // Double, Short, Byte and Character are not in this list, so they are kept as JSON text.
        if (value == null || value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Float || value instanceof String)
            return value;
        return gson.toJson(value, typeOf(field));
    }

    public static Object fromStored(Field field, Object stored)
    {
        // Any stored String is parsed as JSON for a field that is not a String. A String field
        // gets the stored text as it is.
        if (stored instanceof String && field.getType() != String.class)
            return gson.fromJson((String) stored, typeOf(field));
        return stored;
    }

    /**
     * The field's declared type; a raw collection (a List, a Set...) takes the annotation's
     * genericType as its element type.
     */
    public static Type typeOf(Field field)
    {
        Type type = field.getGenericType();
        Class<?> genericType = null;
        if (field.isAnnotationPresent(PrefTyped.class))
            genericType = field.getAnnotation(PrefTyped.class).genericType();
        else if (field.isAnnotationPresent(PrefValue.class))
            genericType = field.getAnnotation(PrefValue.class).genericType();
        // Only a raw type with exactly one type parameter takes genericType. A raw List with
        // genericType Foo becomes List<Foo>, while a raw Map stays raw.
        if (genericType == null || type instanceof ParameterizedType
                || field.getType().getTypeParameters().length != 1)
            return type;
        return TypeToken.getParameterized(field.getType(), genericType).getType();
    }
}
