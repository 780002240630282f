/*
 * Stores descriptive mod metadata as given and derives major, minor and patch numbers from a
 * dotted version string; revision starts at 1 and loadCount at 0.
 */
package miteren;

import java.util.Set;

public final class ModMetadata2
{
    private int revision;
    public final String modId;
    public final String description;
    public final String title;
    public final String vendor;
    public final String author;
    public final String license;
    public final String homepage;
    public final String credits;
    private int patch;
    public final int major;
    public final int minor;
    public final Set tags;
    public int loadCount;
    public final byte[] signature;
    
    public ModMetadata2(final String version, final Set tags, final String homepage, final byte[] signature, final String vendor, final String modId, final String license, final String description, final String author, final String title, final String credits) {
        this.revision = 1;
        this.loadCount = 0;
        final int delim;
        final int delim2;
        this.major = Integer.parseInt(version.substring(0, delim = version.indexOf('.')));
        this.minor = Integer.parseInt(version.substring(delim + 1, delim2 = version.indexOf('.', delim + 1)));
        this.patch = Integer.parseInt(version.substring(delim2 + 1));
        this.tags = tags;
        this.homepage = homepage;
        this.signature = signature;
        this.vendor = vendor;
        this.modId = modId;
        this.license = license;
        this.description = description;
        this.author = author;
        this.title = title;
        this.credits = credits;
    }
}
