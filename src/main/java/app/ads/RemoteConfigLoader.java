/*
 * Builds an AdConfig from the JSON object returned by AdsInitializer.getConfigJson. It copies each
 * setting whose key is present and leaves AdConfig defaults for the rest. Every key name is kept
 * here as an encoded string and passed through TripleDesCipher.decrypt at the moment of lookup. A
 * config is always returned, and the outcome goes to FirebaseEvents: a failure event for null or
 * empty JSON, one of two success events chosen by testModeEnabled, or the exception when reading
 * stops partway.
 */
package app.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import app.analytics.FirebaseEvents;
import ads.AdsInitializer;
import app.util.TripleDesCipher;

import org.json.JSONObject;

public class RemoteConfigLoader {
    /**
     * These five values are decoded once, when the class initializes. The key fields below stay
     * encoded and are decoded again at each lookup.
     */
    public static String appKey = TripleDesCipher.decrypt("rPjUITMBjz5Csu3gXuChDv1DFo/cb12VdVsaq69nMPsM1Owr0IunyThSVFDJX2Wb3bs7fWkYMRe=");
    public static String apiUrl = TripleDesCipher.decrypt("rPjFYNCJbh3VI7zqjximyWmekbe9pvFW46vslUR7O3+gBktgZCwQeWEqBsGP9L2qcthHV2+FRShJ\nz59uirq7YMcrLxPTyCMm");
    public static String apiKey = TripleDesCipher.decrypt("rPjFFUXJht9OY0dgjymqxOycimf5vdMH90fhjSW2N4+lKvnvMSdNhRZeGnCV4G1hugeYY9+DZAhZ\nOTCvoOHZEQd1iAWWb8zC");
    public static String apiSecret = TripleDesCipher.decrypt("rPjFWLTTuf7UD2kolesnxZykicx9auCQ78otdZW5S5+kCqjzTMhKdXXuRhBO4F9qmzZsWD5l3H3N\nb8KqxV0Fw8atlzbs1Vtc");
    public static String apiToken = TripleDesCipher.decrypt("rPjFYNCJbh3VI7zqjximyWmekbe9pvFW46vslUR7O3+gBktgZCwQeWEqBsGP9L2qhiEvVV1i7G9l\n5BYcNGofwkelh1WCjLC/");

    /**
     * Each key field pairs with one AdConfig setter in loadConfig. The Id keys below target the
     * *Id fields, not the *AdUnit ones.
     */
    public static String appIdKey = "jwsJRc3giiqPYIWrlvSMpQ==";
    public static String appOpenAdUnitKey = "P83+UsGCVgfCsEefiF6PbQ==";
    public static String bannerAdUnitKey = "1cS1Su+00SOFM/OrIKgzqw==";
    public static String interstitialAdUnitKey = "xNBEPg2aaiVDX3oz4JogOg==";
    public static String nativeAdUnitKey = "4ekT7AR93mgCFK76dVq3wg==";
    public static String rewardAdUnitKey = "xA1jEGuAIFg=";
    public static String splashAdUnitKey = "mh/DQwhDIaWOxIPamRDcrw==";

    public static String bannerIdKey = "hkfav8Am792DWfYCBE/UqQ==";
    public static String homeIdKey = "hkfav8Am791NqavO7P6+LEoHgqOX1raz";
    public static String interstitialIdKey = "hkfav8Am79214zSudcsw39qZvY9Y0U6j4448sMjPdLU=";
    public static String nativeIdKey = "hkfav8Am7920/70acWzeRSiExFmNTacD";
    public static String appOpenIdKey = "hkfav8Am7920/70acWzeRT6Z2D01lUWHdAyqw+xCcAw=";
    public static String rewardIdKey = "hkfav8Am7920/70acWzeRXDfAeMI1SMX05XB+APTbNQ=";
    public static String splashIdKey = "hkfav8Am7920/70acWzeRXzxchKBqbvU";

    /**
     * These keys carry booleans, except adRefreshCountKey, which carries an int.
     */
    public static String nativeVisibleKey = "a68ltChaOiyW/KLJZDZF3Q==";
    public static String interstitialVisibleKey = "sXD8VYX+t0eSWggqV2iAuA==";
    public static String consentRequiredKey = "dyEajbXlitliDqYrPQ1diiFQ6SNUU2df";
    public static String adRefreshCountKey = "dyEajbXlitliDqYrPQ1dil/6JUUZKtzH4k0Sd5cK404=";

    public static String fullScreenEnabledKey = "vKuPad/+j6ffaLDZ73In+w==";
    public static String appOpenEnabledKey = "dz1Izip33WHkToSCaSa/Tw==";
    public static String showAdsEnabledKey = "74k3jDlKCssL80oEqxDRXQs1EDzuvPdj";
    public static String nativeEnabledKey = "pkK51DfKTg52Gnj339IG4g==";
    public static String bannerEnabledKey = "pkK51DfKTg7mePcwYLjal2rGIOb/nVoz";
    public static String adTestModeKey = "pkK51DfKTg4CsEEdrX70QXT3xMy31Djk";
    public static String homeEnabledKey ="PnT/uXXJ7bu7Z2AbGOICHB9yPgcSZLzU";
    public static String splashEnabledKey = "PnT/uXXJ7bsmZT2P/uLdh31hDMllYSd0";
    public static String rewardEnabledKey = "g24DjAZo9e6A+rY/Mh4oyYGz1HadCep0fAtEaIyJiQw=";
    public static String bannerVisibleKey ="PnT/uXXJ7bvKhz/ziAO2sw==";

    public static String testModeEnabledKey="CIAXj8R2ouM=";


    @NonNull
    public static AdConfig loadConfig(Context context) {
        AdConfig config = new AdConfig();
        try {
            // Everything below, including this fetch, sits in one try block, so any exception ends
            // reading early.
            JSONObject json = AdsInitializer.getConfigJson(context);
            // Null or empty JSON logs the failure event and returns pure defaults; no success
            // event follows.
            if (json == null || json.length() == 0) {
                FirebaseEvents.getInstance().logConfigFail(context);
                return config;
            }

            // Each setting decodes its key twice, once for has and once for the getter. The has
            // check guards against absence, but a present key with the wrong type still throws.
            if (json.has(TripleDesCipher.decrypt(appIdKey))) config.setAppId(json.getString(TripleDesCipher.decrypt(appIdKey)));
            if (json.has(TripleDesCipher.decrypt(appOpenAdUnitKey))) config.setAppOpenAdUnit(json.getString(TripleDesCipher.decrypt(appOpenAdUnitKey)));
            if (json.has(TripleDesCipher.decrypt(bannerAdUnitKey))) config.setBannerAdUnit(json.getString(TripleDesCipher.decrypt(bannerAdUnitKey)));
            if (json.has(TripleDesCipher.decrypt(interstitialAdUnitKey))) config.setInterstitialAdUnit(json.getString(TripleDesCipher.decrypt(interstitialAdUnitKey)));
            if (json.has(TripleDesCipher.decrypt(nativeAdUnitKey))) config.setNativeAdUnit(json.getString(TripleDesCipher.decrypt(nativeAdUnitKey)));
            if (json.has(TripleDesCipher.decrypt(rewardAdUnitKey))) config.setRewardAdUnit(json.getString(TripleDesCipher.decrypt(rewardAdUnitKey)));
            if (json.has(TripleDesCipher.decrypt(splashAdUnitKey))) config.setSplashAdUnit(json.getString(TripleDesCipher.decrypt(splashAdUnitKey)));

            if (json.has(TripleDesCipher.decrypt(bannerIdKey))) config.setBannerId(json.getString(TripleDesCipher.decrypt(bannerIdKey)));
            if (json.has(TripleDesCipher.decrypt(homeIdKey))) config.setHomeId(json.getString(TripleDesCipher.decrypt(homeIdKey)));
            if (json.has(TripleDesCipher.decrypt(interstitialIdKey))) config.setInterstitialId(json.getString(TripleDesCipher.decrypt(interstitialIdKey)));
            if (json.has(TripleDesCipher.decrypt(nativeIdKey))) config.setNativeId(json.getString(TripleDesCipher.decrypt(nativeIdKey)));
            if (json.has(TripleDesCipher.decrypt(appOpenIdKey))) config.setAppOpenId(json.getString(TripleDesCipher.decrypt(appOpenIdKey)));
            if (json.has(TripleDesCipher.decrypt(rewardIdKey))) config.setRewardId(json.getString(TripleDesCipher.decrypt(rewardIdKey)));
            if (json.has(TripleDesCipher.decrypt(splashIdKey))) config.setSplashId(json.getString(TripleDesCipher.decrypt(splashIdKey)));

            // getBoolean accepts a JSON boolean or the text true or false. Any other value throws
            // JSONException and jumps to the catch.
            if (json.has(TripleDesCipher.decrypt(nativeVisibleKey))) config.setNativeVisible(json.getBoolean(TripleDesCipher.decrypt(nativeVisibleKey)));
            if (json.has(TripleDesCipher.decrypt(interstitialVisibleKey))) config.setInterstitialVisible(json.getBoolean(TripleDesCipher.decrypt(interstitialVisibleKey)));
            if (json.has(TripleDesCipher.decrypt(consentRequiredKey))) config.setConsentRequired(json.getBoolean(TripleDesCipher.decrypt(consentRequiredKey)));
            // Example: if this key holds "abc", getInt throws. nativeVisible, interstitialVisible
            // and consentRequired are already set, everything from fullScreenEnabled on keeps its
            // default, and no success event is logged.
            if (json.has(TripleDesCipher.decrypt(adRefreshCountKey))) config.setAdRefreshCount(json.getInt(TripleDesCipher.decrypt(adRefreshCountKey)));

            // Order matters only when a value fails: settings earlier in this list survive an
            // exception, later ones do not.
            if (json.has(TripleDesCipher.decrypt(fullScreenEnabledKey))) config.setFullScreenEnabled(json.getBoolean(TripleDesCipher.decrypt(fullScreenEnabledKey)));
            if (json.has(TripleDesCipher.decrypt(appOpenEnabledKey))) config.setAppOpenEnabled(json.getBoolean(TripleDesCipher.decrypt(appOpenEnabledKey)));
            if (json.has(TripleDesCipher.decrypt(showAdsEnabledKey))) config.setShowAdsEnabled(json.getBoolean(TripleDesCipher.decrypt(showAdsEnabledKey)));
            if (json.has(TripleDesCipher.decrypt(nativeEnabledKey))) config.setNativeEnabled(json.getBoolean(TripleDesCipher.decrypt(nativeEnabledKey)));
            if (json.has(TripleDesCipher.decrypt(bannerEnabledKey))) config.setBannerEnabled(json.getBoolean(TripleDesCipher.decrypt(bannerEnabledKey)));
            if (json.has(TripleDesCipher.decrypt(adTestModeKey))) config.setAdTestMode(json.getBoolean(TripleDesCipher.decrypt(adTestModeKey)));
            if (json.has(TripleDesCipher.decrypt(homeEnabledKey))) config.setHomeEnabled(json.getBoolean(TripleDesCipher.decrypt(homeEnabledKey)));
            if (json.has(TripleDesCipher.decrypt(splashEnabledKey))) config.setSplashEnabled(json.getBoolean(TripleDesCipher.decrypt(splashEnabledKey)));
            if (json.has(TripleDesCipher.decrypt(rewardEnabledKey))) config.setRewardEnabled(json.getBoolean(TripleDesCipher.decrypt(rewardEnabledKey)));
            if (json.has(TripleDesCipher.decrypt(bannerVisibleKey))) config.setBannerVisible(json.getBoolean(TripleDesCipher.decrypt(bannerVisibleKey)));
            if (json.has(TripleDesCipher.decrypt(testModeEnabledKey))) config.setTestModeEnabled(json.getBoolean(TripleDesCipher.decrypt(testModeEnabledKey)));

            // Reached only when every present key parsed. The event chosen depends on
            // testModeEnabled, not adTestMode.
            if (config.isTestModeEnabled()) FirebaseEvents.getInstance().logConfigOkToponad(context);
            else FirebaseEvents.getInstance().logConfigOkAdmob(context);

        } catch (Exception e) {
            // The exception is printed and logged, then control falls through to return the partly
            // filled config instead of rethrowing.
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

        return config;
    }
}
