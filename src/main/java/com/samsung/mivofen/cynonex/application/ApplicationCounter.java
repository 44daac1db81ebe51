/*
 * Holds a single int value, starting at zero, that callers can overwrite.
 */
package com.samsung.mivofen.cynonex.application;

public class ApplicationCounter {
	private int value;
	
	public ApplicationCounter() {
		value = 0;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
}
