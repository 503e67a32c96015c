/*
 * Holds the app's ad and update settings as public fields with defaults, plus setters and getters
 * that read and write those fields directly. RemoteConfigLoader creates one per load and calls a
 * setter only for keys its JSON contains. Every default below is therefore what callers see when a
 * key is absent. No method validates or combines values; each flag, count and id is stored exactly
 * as given.
 */
package app.ads;

public class AdConfig {

    /**
     * Defaults to 35 and is replaced only by an integer from the config. A non-numeric value makes
     * the loader's getInt throw, so this default stays.
     */
    public int adRefreshCount = 35;

    public void setAdTestMode(boolean adTestMode) {
        this.adTestMode = adTestMode;
    }

    /**
     * These toggles start true, so each stays on unless the config explicitly sends false.
     */
    public boolean appOpenEnabled = true;
    public boolean splashEnabled = true;
    public boolean homeEnabled = true;
    public boolean bannerVisible = true;
    public boolean fullScreenEnabled = true;

    public void setAppOpenEnabled(boolean appOpenEnabled) {
        this.appOpenEnabled = appOpenEnabled;
    }

    public void setSplashEnabled(boolean splashEnabled) {
        this.splashEnabled = splashEnabled;
    }

    public void setHomeEnabled(boolean homeEnabled) {
        this.homeEnabled = homeEnabled;
    }

    public void setBannerVisible(boolean bannerVisible) {
        this.bannerVisible = bannerVisible;
    }

    public void setFullScreenEnabled(boolean fullScreenEnabled) {
        this.fullScreenEnabled = fullScreenEnabled;
    }

    /**
     * These are exposed only as public fields: unlike the id strings below, they have no getters.
     * They start empty rather than null.
     */
    public String appId = "";
    public String appOpenAdUnit = "";
    public String bannerAdUnit = "";
    public String interstitialAdUnit = "";
    public String nativeAdUnit = "";
    public String rewardAdUnit = "";
    public String splashAdUnit = "";

    /**
     * Defaults to true, so the flag reads as required when the key is missing.
     */
    public boolean consentRequired = true;

    public void setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
    }

    public void setAdRefreshCount(int adRefreshCount) {
        this.adRefreshCount = adRefreshCount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSplashAdUnit(String splashAdUnit) {
        this.splashAdUnit = splashAdUnit;
    }

    public void setInterstitialAdUnit(String interstitialAdUnit) {
        this.interstitialAdUnit = interstitialAdUnit;
    }

    public void setRewardAdUnit(String rewardAdUnit) {
        this.rewardAdUnit = rewardAdUnit;
    }

    public void setNativeAdUnit(String nativeAdUnit) {
        this.nativeAdUnit = nativeAdUnit;
    }

    public void setBannerAdUnit(String bannerAdUnit) {
        this.bannerAdUnit = bannerAdUnit;
    }

    public void setAppOpenAdUnit(String appOpenAdUnit) {
        this.appOpenAdUnit = appOpenAdUnit;
    }

    public void setInterstitialVisible(boolean interstitialVisible) {
        this.interstitialVisible = interstitialVisible;
    }

    public void setNativeVisible(boolean nativeVisible) {
        this.nativeVisible = nativeVisible;
    }

    public void setTestModeEnabled(boolean testModeEnabled) {
        this.testModeEnabled = testModeEnabled;
    }

    /**
     * The *Id setters fill a second set of identifiers, separate from the *AdUnit strings above
     * and loaded from different config keys.
     */
    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }
    public void setAppOpenId(String appOpenId) {
        this.appOpenId = appOpenId;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }


    public int getAdRefreshCount() {
        return adRefreshCount;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getRewardId() {
        return rewardId;
    }
    public String getAppOpenId() {
        return appOpenId;
    }
    public String getSplashId() {
        return splashId;
    }
    public String getHomeId() {
        return homeId;
    }




    /**
     * These start as empty strings, so their getters return an empty string rather than null until
     * a value is set.
     */
    public String bannerId = "";
    public String homeId = "";
    public String interstitialId = "";
    public String nativeId = "";
    public String appOpenId = "";
    public String rewardId = "";
    public String splashId = "";

    /**
     * Unlike the enabled flags, these two visibility flags start false and stay off unless the
     * config sends true.
     */
    public boolean interstitialVisible = false;
    public boolean nativeVisible = false;

    public boolean showAdsEnabled = true;
    public boolean nativeEnabled = true;
    public boolean rewardEnabled = true;

    public void setShowAdsEnabled(boolean showAdsEnabled) {
        this.showAdsEnabled = showAdsEnabled;
    }

    public void setRewardEnabled(boolean rewardEnabled) {
        this.rewardEnabled = rewardEnabled;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public void setNativeEnabled(boolean nativeEnabled) {
        this.nativeEnabled = nativeEnabled;
    }

    /**
     * Separate from bannerVisible: the loader fills each from its own key, and nothing here ties
     * one to the other.
     */
    public boolean bannerEnabled = true;

    public boolean isShowAdsEnabled() {
        return showAdsEnabled;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }


    public boolean isAppOpenEnabled() {
        return appOpenEnabled;
    }

    public boolean isSplashEnabled() {
        return splashEnabled;
    }

    public boolean isHomeEnabled() {
        return homeEnabled;
    }

    public boolean isBannerVisible() {
        return bannerVisible;
    }

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }

    public boolean isNativeVisible() {
        return nativeVisible;
    }

    public boolean isInterstitialVisible() {
        return interstitialVisible;
    }

    public boolean isAdTestMode() {
        return adTestMode;
    }

    public boolean isTestModeEnabled() {
        return testModeEnabled;
    }

    /**
     * The two test flags are independent and start opposite: adTestMode is true, testModeEnabled
     * is false. RemoteConfigLoader chooses which success event to log from testModeEnabled alone.
     */
    public boolean adTestMode = true;
    public boolean testModeEnabled = false;

    /**
     * The update dialog shows only when showUpdate is "1", and a forced one ("1") closes the app
     * on cancel. Nothing loads these, so the dialog stays hidden.
     */
    public String showUpdate = "0";
    /**
     * These are kept as text, like showUpdate, with empty strings for the dialog's title, message,
     * button labels and URL until set.
     */
    public String forceUpdate = "0";
    public String updateTitle = "";
    public String updateMessage = "";
    public String updateButtonText = "";
    public String cancelButtonText = "";
    public String updateUrl = "";

    /**
     * The update getters hand back the stored strings unparsed; nothing here turns them into
     * booleans or checks them.
     */
    public String getShowUpdate() {
        return showUpdate;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getUpdateButtonText() {
        return updateButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
