package com.apple.eawt;

// Stand-in (stubs/): the part of the macOS application API (com.apple.eawt) that Sprichworte calls.
// Maven Central serves no jar with QuitStrategy; on Linux the macOS branch is never reached.

public class Application {

	private static final Application APPLICATION = new Application();
	private QuitStrategy quitStrategy = QuitStrategy.SYSTEM_EXIT_0;
	private QuitHandler quitHandler;

	public static Application getApplication() {
		return APPLICATION;
	}

	public void setQuitStrategy(QuitStrategy strategy) {
		quitStrategy = strategy;
	}

	public void setQuitHandler(QuitHandler handler) {
		quitHandler = handler;
	}

}
