package events;

/**
 * Sticky EventBus event: false when a dialog or sheet covers the screen, true when it is gone.
 * Subscribers show their ad containers only while it is true.
 */
public class DialogVisibilityEvent {
    private final boolean visible;

    public DialogVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
