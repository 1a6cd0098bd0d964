package com.adobe.fre;

/** Stand-in for the AIR runtime's extension entry point (the runtime is not served). */
public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
