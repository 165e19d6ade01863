package unnamed;

/**
 * Menu callback told when a menu's presentation mode changes (appcompat MenuBuilder.Callback's
 * onMenuModeChange).
 */
public interface Nc {
    void x(Pc menu);
}
