/*
 * The common serializable type for feed entries, which exposes an optional list of genre ids.
 */
package app.core.model;

import java.io.Serializable;
import java.util.List;

public interface FeedItem extends Serializable {

    List<Integer> getGenreIds();
}
