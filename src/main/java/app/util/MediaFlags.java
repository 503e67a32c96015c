/*
 * Process-wide static flags; FileUtils sets both rescan flags, which start as true.
 */
package app.util;

public class MediaFlags {
    public static boolean audioRescanNeeded = true;
    public static boolean passwordCheckMode = false;
    public static boolean mediaChanged = false;
    public static boolean videoRescanNeeded = true;
    public static boolean newPasswordMode = false;
}
