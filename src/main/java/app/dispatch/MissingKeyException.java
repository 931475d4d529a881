/*
 * Thrown by ParamsHolder lookups when a key is absent or unconvertible.
 */
package app.dispatch;

public class MissingKeyException extends Exception {
	public MissingKeyException(String key) {
		super("not containsKey: " + key);
	}
}
