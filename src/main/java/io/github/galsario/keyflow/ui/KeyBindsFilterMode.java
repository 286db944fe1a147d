/*
 * Filter mode for a key binding list: next cycles ALL, CONFLICTS, UNBOUND and back to ALL, and
 * includes tests a row's conflicted and unbound flags.
 */
package io.github.galsario.keyflow.ui;

public enum KeyBindsFilterMode {
	ALL,
	CONFLICTS,
	UNBOUND;

	public KeyBindsFilterMode next() {
		return switch (this) {
			case ALL -> CONFLICTS;
			case CONFLICTS -> UNBOUND;
			case UNBOUND -> ALL;
		};
	}

	public boolean includes(boolean conflicted, boolean unbound) {
		return switch (this) {
			case ALL -> true;
			case CONFLICTS -> conflicted;
			case UNBOUND -> unbound;
		};
	}
}
