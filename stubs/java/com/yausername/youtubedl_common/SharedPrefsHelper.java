// Stand-in for the youtubedl-android fork's SharedPrefsHelper: keeps the download addresses of
// youtube-dl and its search script in SharedPreferences.
package com.yausername.youtubedl_common;

import android.content.Context;

public class SharedPrefsHelper {
    public static void storeUrls(Context context, String youtubeDlUrl, String youtubeDlSourceUrl, String ytsUrl, String ytsSourceUrl) {
        context.getSharedPreferences("youtubedl", Context.MODE_PRIVATE).edit()
                .putString("youtubeDlUrl", youtubeDlUrl)
                .putString("youtubeDlSourceUrl", youtubeDlSourceUrl)
                .putString("ytsUrl", ytsUrl)
                .putString("ytsSourceUrl", ytsSourceUrl)
                .apply();
    }
}
