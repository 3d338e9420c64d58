package com.wellebex.stockwinner.dwzq;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
