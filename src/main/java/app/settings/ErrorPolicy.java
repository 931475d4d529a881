/*
 * Two choices for handling an error: discard it, or recover.
 */
package app.settings;

public enum ErrorPolicy {
    OnErrorDiscard,
    OnErrorRecover
}
