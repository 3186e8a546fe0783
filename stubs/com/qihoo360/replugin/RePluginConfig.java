/*
 * Stand-in for the plug-in framework's settings, which no registry here serves.
 * Keeps the two values that the host sets.
 */
package com.qihoo360.replugin;

public class RePluginConfig {

	boolean moveFileWhenInstalling;
	boolean useHostClassIfNotFound;

	public RePluginConfig setMoveFileWhenInstalling(boolean moveFileWhenInstalling) {
		this.moveFileWhenInstalling = moveFileWhenInstalling;
		return this;
	}

	public RePluginConfig setUseHostClassIfNotFound(boolean useHostClassIfNotFound) {
		this.useHostClassIfNotFound = useHostClassIfNotFound;
		return this;
	}
}
