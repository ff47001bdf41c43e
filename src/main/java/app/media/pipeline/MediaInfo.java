/*
 * A MediaOptions subtype with no fields of its own.
 */
package app.media.pipeline;

public class MediaInfo extends MediaOptions
{
}
