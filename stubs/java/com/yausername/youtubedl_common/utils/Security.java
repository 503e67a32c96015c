// Stand-in for the youtubedl-android fork's string decoder (com.yausername.youtubedl_common.utils.Security).
// No decoder is written: a hidden string stays as it is given.
package com.yausername.youtubedl_common.utils;

public class Security {
    public static String decrypt(String s) {
        return s;
    }
}
