/*
 * No-argument callback that Preview runs when the camera opens or the preview restarts.
 */
package com.jalsatix.lomotest.core;

/**
 * Something to run when an event happens, such as the camera being ready.
 */
public interface ActionCallback {
	void onAction();
}
