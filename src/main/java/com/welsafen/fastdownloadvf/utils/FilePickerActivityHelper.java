/*
 * Builds the intent for the system's create-document screen, named and typed after the file at a
 * path, and opened in that file's folder when the folder lies on the primary shared storage.
 * isFileUri checks a picked answer against the same storage provider and its "primary:" document
 * ids.
 */
package com.welsafen.fastdownloadvf.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens the system's save screen for a file, in the folder of a given path, and tells which
 * answers name a file on the shared storage (files.UriResolver turns those into files).
 */
public class FilePickerActivityHelper {
    private static final String STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    public static Intent createSaveIntent(Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        // The text after the last dot is taken as the extension. With no dot, lastIndexOf gives
        // -1, so the whole name is looked up, and an unknown type falls back to octet-stream
        // below.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mime != null ? mime : "application/octet-stream")
                .putExtra(Intent.EXTRA_TITLE, name);
        String root = Environment.getExternalStorageDirectory().getPath();
        String folder = file.getParent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && folder != null && folder.startsWith(root)) {
            // The id is the folder relative to the storage root, without its leading slash: root
            // /storage/emulated/0 and folder /storage/emulated/0/Download give "primary:Download".
            String id = "primary:" + folder.substring(root.length()).replaceFirst("^/", "");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(STORAGE_AUTHORITY, id));
        }
        return intent;
    }

    public static boolean isFileUri(Context context, Uri uri) {
        return STORAGE_AUTHORITY.equals(uri.getAuthority())
                && DocumentsContract.isDocumentUri(context, uri)
                && DocumentsContract.getDocumentId(uri).startsWith("primary:");
    }
}
