/*
 * Static build facts read once at class load: noStackTraceStripping is true whenever the
 * miteren.noStStripping property exists at all, whatever its value, and two strings come from
 * MiteRenUtils.
 */
package miteren;

public final class BuildInfo {
    static final boolean noStackTraceStripping;
    public static final String buildTag;
    public static final String buildId;

    static {
        noStackTraceStripping = System.getProperty("miteren.noStStripping") != null;
        buildTag = MiteRenUtils.getClassNameKey();
        buildId = MiteRenUtils.getPackagePrefix();
    }
}
