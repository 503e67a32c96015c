package app.config;

/**
 * Called once the remote config is ready (loaded, or failed and left empty).
 */
public interface InitConfig {
    void onFinished();
}
