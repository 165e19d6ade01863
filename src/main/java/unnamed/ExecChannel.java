package unnamed;

/**
 * The advanced channel this process holds for privileged commands: none, root (su) or Shizuku.
 */
public enum ExecChannel {
    NONE,
    ROOT,
    SHIZUKU
}
