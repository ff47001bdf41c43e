// Stand-in for the Adobe AIR runtime (FlashRuntimeExtensions.jar of the AIR SDK, on no registry):
// only what this library uses. Not the runtime.
package com.adobe.fre;

/** An ActionScript value; this stand-in holds a string. */
public class FREObject {

    private final String value;

    private FREObject(String value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public String getAsString() {
        return value;
    }
}
