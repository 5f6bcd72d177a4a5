/*
 * A shared callback object whose dismissed and presented hooks do nothing.
 */
package app.ads;

public class NoOpAdCallbacks {

    public static final NoOpAdCallbacks INSTANCE = new NoOpAdCallbacks();

    public void onDismissed() {
    }

    public void onPresented() {
    }
}
