// Stand-in for Google's native ad templates module (com.google.android.ads.nativetemplates, a
// copy-in sample, not published). It shows a native ad in a styled frame; with the AdMob stand-in
// no ad is ever loaded.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

/** Colours of a template. */
public class NativeTemplateStyle {
    private ColorDrawable mainBackgroundColor;

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public static class Builder {
        private final NativeTemplateStyle style = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable color) {
            style.mainBackgroundColor = color;
            return this;
        }

        // The text colours would paint a loaded ad's texts; none is ever loaded.
        public Builder withPrimaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int color) {
            return this;
        }

        public NativeTemplateStyle build() {
            return style;
        }
    }
}
