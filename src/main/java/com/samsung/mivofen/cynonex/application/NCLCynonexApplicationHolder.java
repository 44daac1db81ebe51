/*
 * Lazily creates one shared default application; synchronization stops concurrent first calls from
 * creating two.
 */
package com.samsung.mivofen.cynonex.application;

public class NCLCynonexApplicationHolder {
	private static NCLCynonexApplication instance;
	
	public static synchronized NCLCynonexApplication getInstance() {
		if (instance == null) {
			instance = new NCLCynonexApplication();
		}
		return instance;
	}
}
