// Stand-in for the Adobe AIR runtime (FlashRuntimeExtensions.jar of the AIR SDK, on no registry):
// only what this library uses. Not the runtime.
package com.adobe.fre;

/** A native function the runtime calls with its context and ActionScript arguments. */
public interface FREFunction {

    FREObject call(FREContext context, FREObject[] args);
}
