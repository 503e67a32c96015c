package config;

/**
 * Sticky event: the remote config was reloaded, screens re-read their settings.
 */
public class ConfigEvent {
}
