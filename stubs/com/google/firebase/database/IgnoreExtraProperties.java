/*
 * Stand-in for com.google.firebase.database.IgnoreExtraProperties of the Realtime Database SDK,
 * which no registry serves: marks a model class whose stored values may hold keys it has no field
 * for.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
