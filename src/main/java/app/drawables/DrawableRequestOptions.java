package app.drawables;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

/**
 * Request options that set a DrawableCrossFadeFactory built from a duration or builder.
 */
public final class DrawableRequestOptions extends TransitionOptions<DrawableRequestOptions, Drawable> {

    @NonNull
    public static DrawableRequestOptions createWithDuration(int durationMillis) {
        // Shortcut for new options with a transition of the given duration in milliseconds.
        return new DrawableRequestOptions().withDuration(durationMillis);
    }

    @NonNull
    public DrawableRequestOptions withDuration(int durationMillis) {
        // Each overload chains down to withTransition, which returns the result of transition.
        return withTransitionFactory(new DrawableCrossFadeFactory.Builder(durationMillis));
    }

    @NonNull
    public DrawableRequestOptions withTransitionFactory(@NonNull DrawableCrossFadeFactory.Builder factory) {
        return withTransition(factory.build());
    }

    @NonNull
    public DrawableRequestOptions withTransition(@NonNull DrawableCrossFadeFactory transition) {
        return transition(transition);
    }
}
