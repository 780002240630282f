/*
 * Platforms with their native library file extension and an OS name string; Unknown has an empty
 * extension.
 */
package miteren.launch;

public enum OperatingSystem {
    Linux("so", "linux"),
    MacOs("dylib", "osx"),
    Windows("dll", "windows"),
    Unknown("", "unknown");

    OperatingSystem(String extension, String osName) {
        this.extension = extension;
        this.osName = osName;
    }

    public final String extension;
    public final String osName;
}
