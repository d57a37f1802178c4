/*
 * Holds the client's version string, compared verbatim with the server's.
 */
package config;

public class AppInfo {
    public static final String VERSION = "1.5.8";
}
