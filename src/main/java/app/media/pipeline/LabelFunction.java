/*
 * An FREFunction that returns the label of the owning context's capture provider as an FREObject.
 * On any exception it logs the error and returns null.
 */
package app.media.pipeline;

import app.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class LabelFunction implements FREFunction
{
	final AudioCaptureProviderContext owner;
    
	LabelFunction(AudioCaptureProviderContext owner)
	{
		this.owner = owner;
	}

	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			return FREObject.newObject(owner.provider.getLabel());
		}
		catch(Exception e)
		{
			Log.error("Could not call AndroidAudioCaptureProvider.getLabel.", e);
		}

		return null;
	}
}
