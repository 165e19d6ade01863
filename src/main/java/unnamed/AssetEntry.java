package unnamed;

/**
 * One entry of the profile data an AssetFileLoader has read.
 */
public final class AssetEntry {
}
