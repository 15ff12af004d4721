package com.jalvatia.hailstone;

/**
 * Called on the posting thread, not the main thread.
 */
public interface HSFeedbackListener {
	/** The server's response to the feedback, or null when it could not be reached. */
	void onFeedbackResponse(String response);
}
