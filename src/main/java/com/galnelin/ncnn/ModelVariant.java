package com.galnelin.ncnn;

import unnamed.ModelVariantParser;

/**
 * PP-OCRv6 model size. Each size names its detector and recognizer asset pairs
 * ({@code <prefix>.param} / {@code <prefix>.bin}), the recognizer's vocabulary asset and whether the
 * models take BGR input. The engine cache keeps one engine per size.
 */
public enum ModelVariant {
    TINY("ppocrv6_tiny_det", "ppocrv6_tiny_rec", true, "ppocrv6_keys.txt"),
    SMALL("ppocrv6_small_det", "ppocrv6_small_rec", true, "ppocrv6_keys.txt"),
    MEDIUM("ppocrv6_medium_det", "ppocrv6_medium_rec", true, "ppocrv6_keys.txt");

    /**
     * Parses a variant name, e.g. {@code ModelVariant.INSTANCE.parse("small")}.
     */
    public static final ModelVariantParser INSTANCE = new ModelVariantParser();

    private final String detPrefix;
    private final String recPrefix;
    private final boolean bgr;
    private final String vocab;

    ModelVariant(String detPrefix, String recPrefix, boolean bgr, String vocab) {
        this.detPrefix = detPrefix;
        this.recPrefix = recPrefix;
        this.bgr = bgr;
        this.vocab = vocab;
    }

    public final String getDetPrefix() {
        return detPrefix;
    }

    public final String getRecPrefix() {
        return recPrefix;
    }

    public final boolean getBgr() {
        return bgr;
    }

    public final String getVocab() {
        return vocab;
    }
}
