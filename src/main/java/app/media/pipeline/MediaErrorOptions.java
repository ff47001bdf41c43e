/*
 * Media options that also carry the exception behind a media error.
 */
package app.media.pipeline;

public class MediaErrorOptions extends MediaOptions
{
	private Exception exception;

	public Exception getException() { return exception; }

	public void setException(Exception value) { exception = value; }
}
