package unnamed;

public interface StateListener {
    void onCancel();

    void onReset();

    void onSelect(oj state);

    /**
     * Unless overridden, onItem behaves exactly like onRemove.
     */
    default void onItem(oj state) {
        this.onRemove(state);
    }

    void onRemove(oj state);

    void onUpdate(oj state);
}
