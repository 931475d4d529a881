/*
 * Five log levels; their ordinals follow declaration order, with LevelDebug first.
 */
package app.settings;

public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
