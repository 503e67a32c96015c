/*
 * Loads images into ImageViews with Glide, skipping the load when the context, source or view is
 * null. Album art is requested through the MediaStore album art content URI with the album id
 * appended. Both album art and file thumbnails go through one loader, which shows the given
 * drawable while loading and on error.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView view) {
        if (context != null && url != null && view != null) {
            Glide.with(context).load(url).into(view);
        }
    }

    public static void loadAlbumArt(Context context, String albumId, ImageView imageView) {
        // placeholder drawable resource id
        loadAlbumArtWithPlaceholder(context, albumId, imageView, 2131231077);
    }

    public static void loadAlbumArtWithPlaceholder(Context context, String albumId, ImageView imageView, int placeholderRes) {
        Uri albumArtUri;
        Uri albumUri = Uri.parse("content://media/external/audio/albumart");
        try {
            // A null or non-numeric albumId makes parseLong throw, and id -1 is used instead.
            albumArtUri = ContentUris.withAppendedId(albumUri, Long.parseLong(albumId));
        } catch (Exception e) {
            try {
                albumArtUri = ContentUris.withAppendedId(albumUri, -1);
            } catch (Exception e2) {
                albumArtUri = null;
            }
        }
        loadUriWithPlaceholder(context, albumArtUri, imageView, placeholderRes);
    }

    public static void loadUriWithPlaceholder(Context context, Uri uri, ImageView imageView, int placeholderRes) {
        if (context != null && uri != null && imageView != null) {
            try {
                // A failed request shows placeholderRes again through error();
                // DiskCacheStrategy.ALL caches both the source and the decoded result.
                Glide.with(context).asBitmap().load(uri)
                        .error(placeholderRes)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .placeholder(placeholderRes)
                        .skipMemoryCache(false)
                        .into(imageView);
            } catch (Exception e) {
            }
        }
    }

    public static void loadFileThumbnail(Context context, String videoPath, ImageView imageView) {
        // placeholder drawable resource id
        loadUriWithPlaceholder(context, Uri.fromFile(new File(videoPath)), imageView, 2131231078);
    }
}
