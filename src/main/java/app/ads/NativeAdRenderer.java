/*
 * Renders one AnyThink native ad into an ATNativeAdView. render sizes the ad view and installs a
 * close listener that detaches the view from its parent. It then either lets the SDK draw an
 * express template, or inflates the given layout and fills it through fillMaterialViews.
 * fillMaterialViews copies title, description, icon, call-to-action, media, choice logo and source
 * text from the ad material, hides the parts that are absent, and records the shown views in the
 * prepare info. render finally passes that info to prepare, and any exception is logged and
 * reported rather than thrown.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;

import com.welsafen.fastdownloadvf.R;
import app.analytics.FirebaseEvents;
import app.settings.LinkLogger;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer {
    /**
     * Tag for LinkLogger messages, taken from the simple name of the runtime class.
     */
    public final String TAG = getClass().getSimpleName();
    @NonNull
    public final Context context;
    @NonNull
    public final NativeAd nativeAd;
    @NonNull
    public final ATNativeAdView adView;
    public final int layoutId;

    public NativeAdRenderer(@NonNull Context context, @NonNull NativeAd nativeAd,
                            @NonNull ATNativeAdView adView, int layoutId) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.adView = adView;
        this.layoutId = layoutId;
    }

    /**
     * Looks up fixed ids in adView, so the inflated layout must contain all seven views; a missing
     * one is null and its first use throws, which render catches. Each field present in the
     * material is shown, registered in the prepare info and added to the click list, and each
     * absent field is hidden.
     */
    public final void fillMaterialViews(Context context, ATNativeMaterial nativeMaterial, View adView,
                                        ATNativePrepareInfo nativeAdPrepareInfo) {
        TextView titleTv = adView.findViewById(R.id.ad_title);
        TextView descTv = adView.findViewById(R.id.ad_desc);
        TextView callToActionBtn = adView.findViewById(R.id.ad_cta);
        TextView adFrom = adView.findViewById(R.id.ad_from);
        FrameLayout iconContainer = adView.findViewById(R.id.ad_icon_container);
        final FrameLayout mainMediaContainer = adView.findViewById(R.id.ad_media_view);

        ATNativeImageView adLogo = adView.findViewById(R.id.ad_logo);

        // A null prepare info is replaced by a new instance so that the setters below have a
        // target.
        if (nativeAdPrepareInfo == null) {
            nativeAdPrepareInfo = new ATNativePrepareInfo();
        }
        // Collects the views that should respond to clicks; the list is handed to the prepare info
        // near the end.
        List<View> clickViewList = new ArrayList<>();
        String title = nativeMaterial.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            nativeAdPrepareInfo.setTitleView(titleTv);
            clickViewList.add(titleTv);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        String descriptionText = nativeMaterial.getDescriptionText();
        if (!TextUtils.isEmpty(descriptionText)) {
            descTv.setText(descriptionText);
            nativeAdPrepareInfo.setDescView(descTv);
            clickViewList.add(descTv);
            descTv.setVisibility(View.VISIBLE);
        } else {
            descTv.setVisibility(View.GONE);
        }

        View adIconView = nativeMaterial.getAdIconView();
        String iconUrl = nativeMaterial.getIconImageUrl();
        // Clearing the container first keeps a repeated render from stacking a second icon.
        iconContainer.removeAllViews();
        ATNativeImageView iconImageView = new ATNativeImageView(context);
        if (adIconView != null) {
            //Use the icon view supplied by the network.
            iconContainer.addView(adIconView);
            nativeAdPrepareInfo.setIconView(adIconView);
            clickViewList.add(adIconView);
            iconContainer.setVisibility(View.VISIBLE);
        } else {
            //Otherwise load the icon from its URL, if there is one.
            if (!TextUtils.isEmpty(iconUrl)) {
                iconContainer.addView(iconImageView);
                iconImageView.setImage(iconUrl);
                nativeAdPrepareInfo.setIconView(iconImageView);
                clickViewList.add(iconImageView);
                iconContainer.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon slot's space in the layout.
                iconContainer.setVisibility(View.INVISIBLE);
            }
        }

        String ctaText = nativeMaterial.getCallToActionText();
        if (!TextUtils.isEmpty(ctaText)) {
            callToActionBtn.setText(ctaText);
            nativeAdPrepareInfo.setCtaView(callToActionBtn);
            clickViewList.add(callToActionBtn);
            callToActionBtn.setVisibility(View.VISIBLE);
        } else {
            callToActionBtn.setVisibility(View.GONE);
        }

        View adMediaView = nativeMaterial.getAdMediaView(mainMediaContainer);
        /**
         * Container Size
         */
        int mainHeight = nativeMaterial.getMainImageHeight();
        int mainWidth = nativeMaterial.getMainImageWidth();

        //Scale the height proportionally
        int realWidth = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(
                context,
                10.0F
        );
        // Example: a 1080 px wide screen where 10 dp is 30 px gives realWidth 1050, so a 1200x628
        // image gets height 1050*628/1200 = 549. Without usable sizes, the fallback height is
        // 600*1050/1024 = 615.
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both dimensions must be positive, which also keeps the division by mainWidth from
        // dividing by zero. Multiplying before dividing keeps the integer result precise.
        if (mainWidth > 0 && mainHeight > 0) {
            int realHeight = realWidth * mainHeight / mainWidth;
            mainParams.width = realWidth;
            mainParams.height = realHeight;
        } else {
            mainParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            mainParams.height = 600 * realWidth / 1024;
        }

        // Old media is removed before anything is added, so a reused view never holds two media
        // children.
        mainMediaContainer.removeAllViews();
        if (adMediaView != null) {
            // A view can have only one parent, and addView throws IllegalStateException if the
            // network's view is still attached elsewhere, so it is detached first.
            if (adMediaView.getParent() != null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }
            mainParams.gravity = Gravity.CENTER;
            adMediaView.setLayoutParams(mainParams);
            mainMediaContainer.addView(adMediaView, mainParams);
            // The network media view is added to the click list but is not set as the prepare
            // info's main image view, unlike the URL image below.
            clickViewList.add(adMediaView);
            mainMediaContainer.setVisibility(View.VISIBLE);
        } else {
            final String imgUrl = nativeMaterial.getMainImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                ATNativeImageView imageView = new ATNativeImageView(context);
                imageView.setImage(nativeMaterial.getMainImageUrl());
                imageView.setLayoutParams(mainParams);
                mainMediaContainer.addView(imageView, mainParams);
                nativeAdPrepareInfo.setMainImageView(imageView);
                clickViewList.add(imageView);
                mainMediaContainer.setVisibility(View.VISIBLE);
            } else {
                mainMediaContainer.removeAllViews();
                mainMediaContainer.setVisibility(View.GONE);
            }

        }

        /**
         * Choice "AdChoice" icon
         */
        final String choiceIcon = nativeMaterial.getAdChoiceIconUrl();
        // The choice icon URL takes priority over the bitmap logo, and only the URL path registers
        // adLogo in the prepare info.
        Bitmap choiceBitmap = nativeMaterial.getAdLogo();
        if (!TextUtils.isEmpty(choiceIcon)) {
            adLogo.setImage(choiceIcon);
            nativeAdPrepareInfo.setAdLogoView(adLogo);
            adLogo.setVisibility(View.VISIBLE);
        } else {
            if (choiceBitmap != null) {
                adLogo.setImageBitmap(choiceBitmap);
                adLogo.setVisibility(View.VISIBLE);
            } else {
                adLogo.setImageBitmap(null);
                adLogo.setVisibility(View.GONE);
            }
        }
        String adFromText = nativeMaterial.getAdFrom();
        if (!TextUtils.isEmpty(adFromText)) {
            adFrom.setText(adFromText);
            adFrom.setVisibility(View.VISIBLE);
        } else {
            adFrom.setVisibility(View.GONE);
        }
        // adFrom is registered in the prepare info even when it is hidden.
        nativeAdPrepareInfo.setAdFromView(adFrom);

        // The choice view is placed at the top-right corner, 40 dp wide and 10 dp tall.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 40.0F),
                DisplayUtils.dpToPx(context, 10.0F));
        params.gravity = Gravity.END | Gravity.TOP;
        nativeAdPrepareInfo.setChoiceViewLayoutParams(params);
        nativeAdPrepareInfo.setClickViewList(clickViewList);
        // Only the extended prepare info type accepts a creative click list, and here that list
        // holds just the call-to-action button.
        if (nativeAdPrepareInfo instanceof ATNativePrepareExInfo) {
            List<View> creativeClickViewList = new ArrayList<>();
            creativeClickViewList.add(callToActionBtn);
            ((ATNativePrepareExInfo) nativeAdPrepareInfo).setCreativeClickViewList(creativeClickViewList);
        }
    }

    /**
     * nativeAdHeight becomes the ad view's height at full width; it may be a pixel size or a
     * LayoutParams constant such as WRAP_CONTENT.
     */
    public void render(int nativeAdHeight) {
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nativeAdHeight));
        // When the close button is tapped, the listener removes that ad view from whatever parent
        // holds it; if the view has no parent, nothing happens.
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                LinkLogger.log(TAG, "onAdCloseButtonClick: " + entity.getNetworkFirmId());
                final ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
        try {
            // Clearing old children lets a recycled ad view be rendered again without leftover
            // content.
            adView.removeAllViews();

            // Stays null for express ads, so prepare gets no view mapping when the SDK's template
            // draws the ad.
            ATNativePrepareInfo atNativePrepareInfo = null;
            if (nativeAd.isNativeExpress()) { //Template rendering
                LinkLogger.log(TAG, "onNativeAdLoaded: template rendering");
                // With a null custom view, the SDK draws its own template into adView.
                nativeAd.renderAdContainer(adView, null);
            } else {
                LinkLogger.log(TAG, "onNativeAdLoaded: self rendering");
                atNativePrepareInfo = new ATNativePrepareInfo();
                // Inflated with no parent, so the root layout params of the layout are not applied
                // at inflation time.
                View nativeAdView = LayoutInflater.from(context).inflate(layoutId, null);
                fillMaterialViews(context, nativeAd.getAdMaterial(), nativeAdView, atNativePrepareInfo);
                nativeAd.renderAdContainer(adView, nativeAdView);
            }
            // prepare runs after the container holds its content, so the views it registers
            // already belong to adView.
            nativeAd.prepare(adView, atNativePrepareInfo);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }
}
