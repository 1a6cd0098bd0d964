package com.adobe.fre;

/** Stand-in for the AIR runtime's extension function (the runtime is not served). */
public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
