package dev.mehmet27.minexon.libraries.acf;

/**
 * Two log severities, plus the prefix constant for log lines.
 */
enum LogLevel {

    INFO,
    ERROR;

    static final String LOG_PREFIX = "[ACF] ";
}
