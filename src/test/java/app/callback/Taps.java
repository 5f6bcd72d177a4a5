package app.callback;

import java.util.ArrayList;

/**
 * What the cards of a list report to their listener, as "position:action" or
 * "position:action:message".
 */
public class Taps extends ArrayList<String> implements ItemActionListener {

    @Override
    public void onItemAction(int position, int action) {
        // Both kinds of report go into one list in call order, so a test can compare the whole
        // sequence at once.
        add(position + ":" + action);
    }

    @Override
    public void onItemActionWithExtra(int position, int action, String message) {
        add(position + ":" + action + ":" + message);
    }
}
