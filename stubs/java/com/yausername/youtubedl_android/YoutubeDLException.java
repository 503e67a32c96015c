// Stand-in for the youtubedl-android fork's YoutubeDLException (thrown by YoutubeDL.init).
package com.yausername.youtubedl_android;

public class YoutubeDLException extends Exception {
}
