/*
 * Groups three string-backed enums, for ad formats, mediators and app placements, and maps a
 * numeric network id to a display name.
 */
package app.ads;

public class AdNetworks {


    /**
     * Each constant's value is the same text as its name, so getValue() and name() agree for every
     * constant of all three enums.
     */
    public enum AdFormat {
        INTERSTITIAL("INTERSTITIAL"),
        BANNER("BANNER"),
        NATIVE("NATIVE");

        /**
         * Set once in the constructor from the constant's declaration and never changed.
         */
        private final String value;

        AdFormat(String format) {
            this.value = format;
        }

        public String getValue() {
            return value;
        }
    }


    public enum AdMediator {
        ADMOB("ADMOB"),
        TOPONAD("TOPONAD");

        private final String value;

        AdMediator(String admediator) {
            this.value = admediator;
        }

        public String getValue() {
            return value;
        }
    }

    public enum AppScreen {
        WELCOME("WELCOME"),
        DOWNLOAD("DOWNLOAD"),
        HOME_TO_OTHER_SCREEN("HOME_TO_OTHER_SCREEN"),
        BANNER_HOME("BANNER_HOME"),
        BANNER_FILES("BANNER_FILES"),
        BANNER_SETTING("BANNER_SETTING"),
        NATIVE_SEARCH("NATIVE_SEARCH"),
        NATIVE_LIST_DATA("NATIVE_LIST_DATA"),
        NATIVE_PLAYER_SCREEN("NATIVE_PLAYER_SCREEN"),
        NATIVE_EXIT("NATIVE_EXIT");

        private final String value;

        AppScreen(String screen) {
            this.value = screen;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Only the listed ids map to a name. Any other id, such as 0, 4 or a negative number, falls to
     * default and returns the literal "undefined", never null. Case order does not matter to the
     * switch, so 14 sitting before 13 changes nothing.
     */
    public static String getNetworkName(int networkId) {
        switch (networkId) {
            case 1:
                return "Facebook";
            case 2:
                return "Admob";
            case 3:
                return "Inmobi";
            case 6:
                return "Mintegral";
            case 9:
                return "Chartboost";
            case 10:
                return "Tapjoy";
            case 14:
                return "Adcolony";
            case 13:
                return "Vungle";
            case 11:
                return "Ironsource";
            case 12:
                return "UnityAds";
            case 21:
                return "Appnext";
            case 66:
                return "TopOnAdx";
            case 32:
                return "myTarget";
            case 50:
                return "Pangle";
            case 24:
                return "Maio";
            case 25:
                return "StartApp";
            case 36:
                return "Ogury";
            case 37:
                return "Fyber";
            default:
                return "undefined";
        }
    }

}
