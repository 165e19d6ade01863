package unnamed;

/**
 * Profile format version keys read by AssetFileLoader, newest first: 015 (API 31-34), 010 (28-30),
 * 009 (27), 005 (26), 001 (24-25).
 */
public final class ProfileVersion {
    public static final byte[] V015_S = {48, 49, 53, 0};
    public static final byte[] V010_P = {48, 49, 48, 0};
    public static final byte[] V009_O_MR1 = {48, 48, 57, 0};
    public static final byte[] V005_O = {48, 48, 53, 0};
    public static final byte[] V001_N = {48, 48, 49, 0};

    private ProfileVersion() {
    }
}
