/*
 * Binds a Google Mobile Ads native ad into a RecyclerView row by styling the row's TemplateView,
 * handing it the ad, and then sizing the row's container to the given height. The views are looked
 * up once when the holder is created and reused on every bind.
 */
package app.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import com.welsafen.fastdownloadvf.R;

public class GoogleNativeAdHolder extends RecyclerView.ViewHolder {

    public TemplateView templateView;
    public LinearLayout container;

    public GoogleNativeAdHolder(@NonNull View itemView) {
        super(itemView);
        // Both views are found by id, so the row layout must contain the container and my_template
        // ids; a missing id leaves the field null and bind then throws.
        container = itemView.findViewById(R.id.container);
        templateView = itemView.findViewById(R.id.my_template);
    }

    public void bind(NativeAd nativeAd, int nativeAdHeight) {
        NativeTemplateStyle style = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(Color.WHITE))
                .withPrimaryTextTypefaceColor(Color.WHITE)
                .withSecondaryTextTypefaceColor(Color.LTGRAY).build();
        templateView.setStyles(style);
        // The styles are applied to the template before the ad is handed to it.
        templateView.setNativeAd(nativeAd);
        // The container spans the full width and takes nativeAdHeight as its height.
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nativeAdHeight));
    }
}
