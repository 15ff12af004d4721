package com.jalvatia.hailstone;

/**
 * Called on the posting thread, not the main thread.
 */
public interface HSRedeemListener {
	/** The server's response to the redeem, or null when it could not be reached. */
	void onRedeemResponse(String response);
}
