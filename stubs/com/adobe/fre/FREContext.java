// Stand-in for the Adobe AIR runtime (FlashRuntimeExtensions.jar of the AIR SDK, on no registry):
// only what this library uses. Not the runtime.
package com.adobe.fre;

import java.util.Map;

/** A native extension context; the runtime looks its functions up by name. */
public abstract class FREContext {

    public abstract Map<String, FREFunction> getFunctions();
}
