package unnamed;

/**
 * Callback of a menu presenter: b when a menu closes, s when a submenu opens.
 */
public interface gd {
    void b(Pc menu, boolean allMenusAreClosing);

    boolean s(mi subMenu);
}
