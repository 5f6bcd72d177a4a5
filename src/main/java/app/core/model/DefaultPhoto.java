/*
 * A Photo subtype adding nothing; unknown database properties are ignored.
 */
package app.core.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class DefaultPhoto extends Photo {

    public DefaultPhoto() {
    }
}
