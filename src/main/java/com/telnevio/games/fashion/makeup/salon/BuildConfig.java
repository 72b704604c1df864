package com.telnevio.games.fashion.makeup.salon;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
