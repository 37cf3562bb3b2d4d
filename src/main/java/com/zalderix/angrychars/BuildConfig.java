package com.zalderix.angrychars;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
