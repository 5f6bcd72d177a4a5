package app.callback;

/**
 * Receives a tap on a list row: the row's adapter position and the app's action code for it.
 */
public interface ItemActionListener {
    void onItemAction(int position, int action);

    /**
     * Like onItemAction, with an extra string for actions that carry one.
     */
    void onItemActionWithExtra(int position, int action, String extra);
}
