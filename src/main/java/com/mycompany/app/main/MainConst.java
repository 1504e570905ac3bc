package com.mycompany.app.main;

/**
 * Build-wide switches and tables.
 */
public class MainConst
{
    // This build is the full browser: it handles the EXTRA_START codes, restarts itself and
    // locks the secret mode.
    public static final boolean IS_MAIN_APP = true;

    // Tabs and bookmarks may be synced between the normal and the secret mode.
    public static final boolean SYNC_ENABLED = true;

    // The built-in desktop user agents, indexed by PrefZtwo.sDeskAgent below 4.
    public static final String[] DESK_AGENTS = {
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0"
    };
}
