/*
 * Stand-in for com.google.firebase.database.Exclude of the Realtime Database SDK, which no
 * registry serves: marks a field or getter that is not written to or read from stored values.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Not honoured by this stub's conversions, unlike the SDK.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Exclude {
}
