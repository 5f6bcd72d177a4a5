package app.core.model;

/**
 * Photo subtype with no added state.
 */
@d.e.d.p.k
public class DefaultPhoto extends Photo {

    public DefaultPhoto() {
    }
}
