/*
 * A plain data holder filled by AdConfigStore.parseConfig; its fields are public and unchecked.
 */
package app.clean.model;

/**
 * One ad placement: the ad platform (type 1: GDT, 2: TT), the platform's app id and the ad id.
 */
public class AdConfig {
    public int type;
    public String appId;
    public String adId;
}
