package miteren.launch;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * What {@link LaunchUtils#loadManifest} reads from a launcher version manifest and the versions it
 * inherits from; paths resolve under the base folder.
 */
public final class VersionManifest {
    public final Path base;
    public final OperatingSystem os;
    public String id;
    public String mainClass;
    public Path clientJar;
    public final List<Path> libraries = new ArrayList<>();
    public final List<Path> natives = new ArrayList<>();

    public VersionManifest(Path base, OperatingSystem os) {
        this.base = base;
        this.os = os;
    }
}
