/*
 * Holds a RecyclerView row whose root view is an ATNativeAdView, and renders an AnyThink native ad
 * into it through NativeAdRenderer using the big-image layout.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;

import com.welsafen.fastdownloadvf.R;

public class AnythinkNativeAdHolder extends RecyclerView.ViewHolder {

    public Context context;
    public ATNativeAdView nativeAdView;
    public NativeAdRenderer nativeAdRenderer;

    public AnythinkNativeAdHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        // The cast requires the item view itself to be an ATNativeAdView; any other view type
        // throws ClassCastException here.
        nativeAdView = (ATNativeAdView) itemView;
    }

    public void bind(@NonNull NativeAd nativeAd, int nativeAdHeight) {
        // Each bind builds a fresh renderer and replaces the one held from the previous bind.
        nativeAdRenderer = new NativeAdRenderer(context, nativeAd, nativeAdView, R.layout.native_ad_view_big_image);
        nativeAdRenderer.render(nativeAdHeight);
    }
}
