// Stand-in for the MRGS host setting (the maker's SDK can't be had here): whether the service
// talks SSL, saved in SharedPreferences so that the choice lasts across starts.
package ru.mail.mrgservice;

import android.content.Context;

public class MRGSHost {
    static final String PREFERENCES = "mrgs_host";
    static final String USE_SSL = "use_ssl";

    private boolean useSSL = true;

    MRGSHost(Context context) {
        if (context != null) {
            useSSL = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(USE_SSL, true);
        }
    }

    public boolean isSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean use) {
        useSSL = use;
    }

    public void save(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(USE_SSL, useSSL).apply();
    }
}
