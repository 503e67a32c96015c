package app.drawables;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.j_2;

import app.transition.DrawableTransition;

/**
 * Request options that set a DrawableTransition built from a duration or builder.
 */
public final class DrawableRequestOptions extends j_2<DrawableRequestOptions, Drawable> {

    @NonNull
    public static DrawableRequestOptions createWithDuration(int durationMillis) {
        // Shortcut for new options with a transition of the given duration in milliseconds.
        return new DrawableRequestOptions().withDuration(durationMillis);
    }

    @NonNull
    public DrawableRequestOptions withDuration(int durationMillis) {
        // Each overload chains down to withTransition, which returns the result of f.
        return withTransitionFactory(new DrawableTransition.Builder(durationMillis));
    }

    @NonNull
    public DrawableRequestOptions withTransitionFactory(@NonNull DrawableTransition.Builder factory) {
        return withTransition(factory.build());
    }

    @NonNull
    public DrawableRequestOptions withTransition(@NonNull DrawableTransition transition) {
        return f(transition);
    }
}
