package com.adobe.fre;

/** Stand-in for the AIR runtime's value passed to an extension (the runtime is not served). */
public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	/** Throws, as the runtime does, when the value is not a number. */
	public int getAsInt() throws Exception {
		return ((Number) value).intValue();
	}

	public String getAsString() throws Exception {
		return (String) value;
	}
}
