/*
 * Gives SwipeLayout.SwipeListener empty onOpen and onClose bodies, so a subclass overrides only
 * the callback it needs.
 */
package com.jallatix.swipe.swipeview;

/**
 * SwipeLayout.SwipeListener with empty bodies; subclasses override only what they need.
 */
public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
