package com.apple.eawt;

// Stand-in (stubs/): the part of the macOS application API (com.apple.eawt) that Sprichworte calls.
// Maven Central serves no jar with QuitStrategy; on Linux the macOS branch is never reached.

public interface QuitHandler {
	void handleQuitRequestWith(AppEvent.QuitEvent event, QuitResponse response);
}
