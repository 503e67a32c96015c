package app.library;

import android.content.Context;

/**
 * Called once from AppApplication.onCreate for the bundled search and get-link library.
 */
public class LibraryBootstrap {

    /**
     * Nothing to prepare at process start: the library is set up by ApiHelper.init (through
     * AppUtils.initApi) once the remote config has been loaded, because it needs that config.
     */
    public static void init(Context context) {
    }
}
