package draggable;

/**
 * Events of a DraggableView.
 */
public interface DraggableListener {

    // The view was dragged off to the right.
    void onDismiss();

    // The view was dragged off to the left.
    void onClose();

    // The view became full size.
    void onExpand();

    // The view was shrunk to its small corner size.
    void onCollapse();
}
