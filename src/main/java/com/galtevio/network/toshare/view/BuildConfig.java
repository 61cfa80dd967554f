package com.galtevio.network.toshare.view;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
