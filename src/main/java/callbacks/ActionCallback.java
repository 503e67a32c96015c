package callbacks;

/**
 * A user action was taken.
 */
public interface ActionCallback {
    void onAction();
}
