package ads;

/**
 * Receives the errors met while loading the remote config.
 */
public interface ErrorCallback {
    void onError(Exception e);
}
