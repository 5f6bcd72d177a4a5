/*
 * Interface with one no-argument method, refresh, that implementers define.
 */
package app.callback;

public interface Refreshable {
    void refresh();
}
