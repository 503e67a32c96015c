/*
 * Carries ten fixed ad unit id strings as public final instance fields, so every instance holds
 * the same values, set at declaration.
 */
package app.ads;

public class AdUnitIds {

    public final String adUnitId1 = "YOUR_AD_UNIT_ID_1";
    public final String adUnitId2 = "YOUR_AD_UNIT_ID_2";
    public final String adUnitId3 = "YOUR_AD_UNIT_ID_3";
    public final String adUnitId4 = "YOUR_AD_UNIT_ID_4";
    public final String adUnitId5 = "YOUR_AD_UNIT_ID_5";
    public final String adUnitId6 = "YOUR_AD_UNIT_ID_6";
    public final String adUnitId7 = "YOUR_AD_UNIT_ID_7";
    public final String adUnitId8 = "YOUR_AD_UNIT_ID_8";
    public final String adUnitId9 = "YOUR_AD_UNIT_ID_9";
    public final String adUnitId10 = "YOUR_AD_UNIT_ID_10";


}
