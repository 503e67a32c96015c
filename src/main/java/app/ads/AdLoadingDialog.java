/*
 * Shows the ad loading layout in a dialog using the no-action-bar theme, with a transparent window
 * background behind the layout.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.welsafen.fastdownloadvf.R;

public class AdLoadingDialog extends Dialog {
    public AdLoadingDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_WithNoActionBar);
        setContentView(R.layout.ad_loading_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
