// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
