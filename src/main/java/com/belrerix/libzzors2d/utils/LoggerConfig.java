package com.belrerix.libzzors2d.utils;

// Used for logging debug messages
class LoggerConfig {
    /**
     * Constant flag, visible only inside the utils package.
     */
    static final boolean ON = true;
}
