package app.callback;

/**
 * Receives progress as a current count out of a total.
 */
public interface ProgressCallback {
    void onProgress(int current, int total);

    void onProgressMessage(int current, int total, String message);
}
