/*
 * Converts the pipeline's option and data objects to and from JSON text, with one parse method and
 * one write method per type. Each parseX hands JsonSerializer two helpers: a factory that builds a
 * blank object through the matching newX method, and a setter that calls the matching applyXOption
 * with a key and that key's raw value text. Each writeX hands JsonSerializer a writer whose fillX
 * puts serialized values into a HashMap. The keys each fillX writes are the same keys its apply
 * method reads, so a written object can be parsed back. Every apply method ignores keys it does
 * not know.
 */
package app.media.pipeline;

import java.util.ArrayList;
import java.util.HashMap;

import app.Base64Codec;
import app.CollectionUtil;
import app.JsonSerializer;
import app.NullableBoolean;
import app.NullableInteger;
import app.TimeValue;

class Converters
{
	/**
	 * The blank-object constructors used by the factory classes. Parsing starts from these
	 * defaults, so any key missing from the JSON keeps the constructor's value.
	 */
	static AudioVideoOptions newAudioVideoOptions()
	{
		return new AudioVideoOptions();
	}

	static AudioOptions newAudioOptions()
	{
		return new AudioOptions();
	}

	static TrackInfo newTrackInfo()
	{
		return new TrackInfo("");
	}

	static ChannelData newChannelData()
	{
		return new ChannelData();
	}

	static MediaStreamOptions newMediaStreamOptions()
	{
		return new MediaStreamOptions();
	}

	static MediaErrorOptions newMediaErrorOptions()
	{
		return new MediaErrorOptions();
	}

	static MediaInfo newMediaInfo()
	{
		return new MediaInfo();
	}

	static DataChannelOptions newDataChannelOptions()
	{
		return new DataChannelOptions(false, "", "");
	}

	static DataChannelMessage newDataChannelMessage()
	{
		return new DataChannelMessage();
	}

	static VideoCaptureOptions newVideoCaptureOptions()
	{
		return new VideoCaptureOptions();
	}

	static ClockOptions newClockOptions()
	{
		return new ClockOptions();
	}


	/**
	 * Casts the result of JsonSerializer.deserializeOptions. The factory supplies the object, and
	 * the setter routes each key through applyAudioVideoOption.
	 */
	public static AudioVideoOptions parseAudioVideoOptions(String str)
	{
		return (AudioVideoOptions)JsonSerializer.deserializeOptions(str,
		                                  new AudioVideoOptionsFactory(),
		                                  new AudioVideoOptionsSetter());
	}

	/**
	 * The key must be non-null: key.equals throws on null, and only the setter's catch absorbs that.
	 * deviceNumber and videoDeviceNumber take the NullableInteger as parsed, so a value with no
	 * integer leaves them empty. Every other key is set only when hasValue() is true and otherwise
	 * keeps its prior value.
	 */
	static void applyAudioVideoOption(AudioVideoOptions audioVideoOpts,
		                              String key, String value)
	{
		// Keys are matched case-sensitively with equals, so "ClockRate" matches no branch and is
		// ignored.
		if(key.equals("deviceNumber"))
		{
			audioVideoOpts.setDeviceNumber(JsonSerializer.deserializeInteger(value));
		}
		else if(key.equals("clockRate"))
		{
			// If the value parses to 48000, the clock rate becomes 48000. Text that yields no
			// integer leaves the current clock rate in place.
			NullableInteger sr = JsonSerializer.deserializeInteger(value);

			if(sr.hasValue())
				audioVideoOpts.setClockRate(sr.getValue());
		}
		else if(key.equals("channels"))
		{
			NullableInteger ac = JsonSerializer.deserializeInteger(value);

			if(ac.hasValue())
				audioVideoOpts.setChannels(ac.getValue());
		}
		else if(key.equals("video"))
		{
			// The boolean follows the same rule: only a value that parses as a boolean changes
			// video.
			NullableBoolean sv = JsonSerializer.deserializeBoolean(value);

			if(sv.hasValue())
				audioVideoOpts.setVideo(sv.getValue());
		}
		else if(key.equals("videoDeviceNumber"))
		{
			audioVideoOpts.setVideoDeviceNumber(JsonSerializer.deserializeInteger(value));
		}
		else if(key.equals("videoWidth"))
		{
			NullableInteger vw = JsonSerializer.deserializeInteger(value);

			if(vw.hasValue())
				audioVideoOpts.setVideoWidth(vw.getValue());
		}
		else if(key.equals("videoHeight"))
		{
			NullableInteger vh = JsonSerializer.deserializeInteger(value);

			if(vh.hasValue())
				audioVideoOpts.setVideoHeight(vh.getValue());
		}
		else if(key.equals("videoFrameRate"))
		{
			NullableInteger vfr = JsonSerializer.deserializeInteger(value);

			if(vfr.hasValue())
				audioVideoOpts.setVideoFrameRate(vfr.getValue());
		}
		else if(key.equals("videoClockRate"))
		{
			NullableInteger vr = JsonSerializer.deserializeInteger(value);

			if(vr.hasValue())
				audioVideoOpts.setVideoClockRate(vr.getValue());
		}
	}


	/**
	 * Builds AudioOptions from JSON text through the audio factory and setter pair.
	 */
	public static AudioOptions parseAudioOptions(String str)
	{
		return (AudioOptions)JsonSerializer.deserializeOptions(str,
		                             new AudioOptionsFactory(),
		                             new AudioOptionsSetter());
	}
	
	/**
	 * Unlike applyAudioVideoOption, this method tests for a null key first and then leaves the
	 * options unchanged. Only clockRate and channels are read, and each changes only when the
	 * value yields an integer.
	 */
	static void applyAudioOption(AudioOptions opts, String key, String value)
	{
		if(key != null)
		{
			if(key.equals("clockRate"))
			{
				NullableInteger cr = JsonSerializer.deserializeInteger(value);

				if(cr.hasValue())
					opts.setClockRate(cr.getValue());
			}
			else if(key.equals("channels"))
			{
				NullableInteger ac = JsonSerializer.deserializeInteger(value);

				if(ac.hasValue())
					opts.setChannels(ac.getValue());
			}
		}
	}


	/**
	 * Shared by MediaStreamOptions, MediaErrorOptions and MediaInfo, so a key added here affects
	 * all three. A null key throws at key.equals. Device numbers are stored as parsed, even when
	 * empty. Other keys change only when the value parses.
	 */
	static void applyMediaOption(MediaOptions mediaOpts,
		                         String key, String value)
	{
		// There is no clockRate or channels branch here, so those keys are ignored for every
		// MediaOptions type.
		if(key.equals("audio"))
		{
			NullableBoolean sa = JsonSerializer.deserializeBoolean(value);

			if(sa.hasValue())
				mediaOpts.setAudio(sa.getValue());
		}
		else if(key.equals("video"))
		{
			NullableBoolean sv = JsonSerializer.deserializeBoolean(value);

			if(sv.hasValue())
				mediaOpts.setVideo(sv.getValue());
		}
		else if(key.equals("videoWidth"))
		{
			NullableInteger vw = JsonSerializer.deserializeInteger(value);

			if(vw.hasValue())
				mediaOpts.setVideoWidth(vw.getValue());
		}
		else if(key.equals("videoHeight"))
		{
			NullableInteger vh = JsonSerializer.deserializeInteger(value);

			if(vh.hasValue())
				mediaOpts.setVideoHeight(vh.getValue());
		}
		else if(key.equals("videoFrameRate"))
		{
			NullableInteger vfr = JsonSerializer.deserializeInteger(value);

			if(vfr.hasValue())
				mediaOpts.setVideoFrameRate(vfr.getValue());
		}
		else if(key.equals("audioDeviceNumber"))
		{
			mediaOpts.setAudioDeviceNumber(JsonSerializer.deserializeInteger(value));
		}
		else if(key.equals("videoDeviceNumber"))
		{
			mediaOpts.setVideoDeviceNumber(JsonSerializer.deserializeInteger(value));
		}
	}


	/**
	 * Uses deserializeObject rather than deserializeOptions. applyChannelDataOption also calls
	 * this method on the raw channelInfo value, so a nested JSON object is parsed here too.
	 */
	public static TrackInfo parseTrackInfo(String str)
	{
		return (TrackInfo)JsonSerializer.deserializeObject(str,
									new TrackInfoFactory(),
									new TrackInfoSetter());
	}

	/**
	 * Parses a JSON array of track objects. A null list from the serializer becomes a null result,
	 * not an empty array.
	 */
	public static TrackInfo[] parseTrackInfoList(String str)
	{
		ArrayList tia = JsonSerializer.deserializeObjectArray(str,
										new TrackInfoFactory(),
										new TrackInfoSetter());

		if(tia == null)
			return null;

		// toArray copies the list into a TrackInfo[] of the list's size; for example, two objects
		// give a two-element array.
		return (TrackInfo[])tia.toArray(new TrackInfo[0]);
	}

	/**
	 * A null key leaves the info unchanged. label and cname take the deserialized string with no
	 * check.
	 */
	static void applyTrackInfoOption(TrackInfo info, String key, String value)
	{
		if(key != null)
		{
			if(key.equals("label"))
			{
				info.setLabel(JsonSerializer.deserializeString(value));
			}
			else if(key.equals("ssrc"))
			{
				// ssrc is read as a long through TimeValue and changes only when a value is
				// present.
				TimeValue ssrc = JsonSerializer.deserializeLong(value);

				if(ssrc.hasValue())
					info.setSsrc(ssrc.getValue());
			}
			else if(key.equals("cname"))
			{
				info.setCname(JsonSerializer.deserializeString(value));
			}
		}
	}


	public static ChannelData parseChannelData(String str)
	{
		return (ChannelData)JsonSerializer.deserializeObject(str,
		                              new ChannelDataFactory(),
		                              new ChannelDataSetter());
	}

	/**
	 * channelInfo holds a nested JSON object, so its raw value text is parsed again by
	 * parseTrackInfo, while data is a plain string. A null key changes nothing.
	 */
	static void applyChannelDataOption(ChannelData channelData,
		                               String key, String value)
	{
		if(key != null)
		{
			if(key.equals("channelInfo"))
			{
				channelData.setChannelInfo(parseTrackInfo(value));
			}
			else if(key.equals("data"))
			{
				channelData.setData(JsonSerializer.deserializeString(value));
			}
		}
	}


	public static MediaStreamOptions parseMediaStreamOptions(String str)
	{
		return (MediaStreamOptions)JsonSerializer.deserializeOptions(str,
		                                   new MediaStreamOptionsFactory(),
		                                   new MediaStreamOptionsSetter());
	}

	/**
	 * MediaStreamOptions has no keys of its own, so every key goes to the shared media handling.
	 */
	static void applyMediaStreamOption(MediaStreamOptions opts,
		                               String key, String value)
	{
		applyMediaOption(opts, key, value);
	}


	public static MediaErrorOptions parseMediaErrorOptions(String str)
	{
		return (MediaErrorOptions)JsonSerializer.deserializeOptions(str,
		                                     new MediaErrorOptionsFactory(),
		                                     new MediaErrorOptionsSetter());
	}

	/**
	 * exceptionMessage is rebuilt as a new Exception that carries only the message text, so the
	 * exception's class and stack trace are not kept across a write and parse. Every other key
	 * goes to applyMediaOption.
	 */
	static void applyMediaErrorOption(MediaErrorOptions opts,
		                              String key, String value)
	{
		if(key != null && key.equals("exceptionMessage"))
		{
			opts.setException(new Exception(JsonSerializer.deserializeString(value)));
		}
		else
		{
			applyMediaOption(opts, key, value);
		}
	}


	public static MediaInfo parseMediaInfo(String str)
	{
		return (MediaInfo)JsonSerializer.deserializeOptions(str,
		                             new MediaInfoFactory(),
		                             new MediaInfoSetter());
	}

	/**
	 * MediaInfo has no keys of its own beyond the shared media keys.
	 */
	static void applyMediaInfoOption(MediaInfo info, String key, String value)
	{
		applyMediaOption(info, key, value);
	}


	public static DataChannelOptions parseDataChannelOptions(String str)
	{
		return (DataChannelOptions)JsonSerializer.deserializeObject(str,
		                                  new DataChannelOptionsFactory(),
		                                  new DataChannelOptionsSetter());
	}

	/**
	 * Uses the same null-preserving array conversion as parseTrackInfoList. The list factory and
	 * setter build and fill DataChannelOptions the same way as the single-object pair.
	 */
	public static DataChannelOptions[] parseDataChannelOptionsList(String str)
	{
		ArrayList dcoa = JsonSerializer.deserializeObjectArray(str,
		                                     new DataChannelOptionsListFactory(),
		                                     new DataChannelOptionsListSetter());

		if(dcoa == null)
			return null;

		return (DataChannelOptions[])dcoa.toArray(new DataChannelOptions[0]);
	}

	/**
	 * label, subprotocol and identifier take the deserialized string as is, and a null key changes
	 * nothing.
	 */
	static void applyDataChannelOption(DataChannelOptions opts,
		                               String key, String value)
	{
		if(key != null)
		{
			if(key.equals("label"))
			{
				opts.setLabel(JsonSerializer.deserializeString(value));
			}
			else if(key.equals("subprotocol"))
			{
				opts.setSubprotocol(JsonSerializer.deserializeString(value));
			}
			else if(key.equals("identifier"))
			{
				opts.setIdentifier(JsonSerializer.deserializeString(value));
			}
			else if(key.equals("unordered"))
			{
				// Unlike the other flags in this class, a value that yields no boolean resets
				// unordered to false instead of keeping its prior setting.
				NullableBoolean unordered = JsonSerializer.deserializeBoolean(value);

				opts.setUnordered(unordered.hasValue() ? unordered.getBooleanValue() : false);
			}
		}
	}

	
	public static DataChannelMessage parseDataChannelMessage(String str)
	{
		return (DataChannelMessage)JsonSerializer.deserializeObject(str,
		                                     new DataChannelMessageFactory(),
		                                     new DataChannelMessageSetter());

	}

	/**
	 * channel carries a nested DataChannelOptions object as JSON text and is parsed again.
	 * dataBytes arrives as a base64 string, so it is deserialized as a string and then decoded to
	 * bytes, which reverses fillDataChannelMessage.
	 */
	static void applyDataChannelMessageOption(DataChannelMessage message,
		                                      String key, String value)
	{
		if(key != null)
		{
			if(key.equals("channel"))
			{
				message.setChannel(parseDataChannelOptions(value));
			}
			else if(key.equals("dataString"))
			{
				message.setDataString(JsonSerializer.deserializeString(value));
			}
			else if(key.equals("dataBytes"))
			{
				message.setDataBytes(Base64Codec.decode(JsonSerializer.deserializeString(value)));
			}
		}
	}

	
	/**
	 * Builds VideoCaptureOptions from JSON text through the video capture factory and setter pair.
	 */
	public static VideoCaptureOptions parseVideoCaptureOptions(String str)
	{
		return (VideoCaptureOptions)JsonSerializer.deserializeOptions(str,
		                                       new VideoCaptureOptionsFactory(),
		                                       new VideoCaptureOptionsSetter());
	}

	/**
	 * A null key throws at key.equals. deviceNumber and audioDeviceNumber are stored as parsed. The
	 * other keys change only when the value parses.
	 */
	static void applyVideoCaptureOption(VideoCaptureOptions opts,
		                                String key, String value)
	{
		// Video settings here have no prefix (width, height, frameRate, clockRate), while audio
		// settings use an audio prefix; the names differ from those in AudioVideoOptions.
		if(key.equals("deviceNumber"))
		{
			opts.setDeviceNumber(JsonSerializer.deserializeInteger(value));
		}
		else if(key.equals("width"))
		{
			NullableInteger w = JsonSerializer.deserializeInteger(value);

			if(w.hasValue())
				opts.setWidth(w.getValue());
		}
		else if(key.equals("height"))
		{
			NullableInteger h = JsonSerializer.deserializeInteger(value);

			if(h.hasValue())
				opts.setHeight(h.getValue());
		}
		else if(key.equals("frameRate"))
		{
			NullableInteger fr = JsonSerializer.deserializeInteger(value);

			if(fr.hasValue())
				opts.setFrameRate(fr.getValue());
		}
		else if(key.equals("clockRate"))
		{
			NullableInteger r = JsonSerializer.deserializeInteger(value);

			if(r.hasValue())
				opts.setClockRate(r.getValue());
		}
		else if(key.equals("audio"))
		{
			NullableBoolean audio = JsonSerializer.deserializeBoolean(value);

			if(audio.hasValue())
				opts.setAudio(audio.getValue());
		}
		else if(key.equals("audioDeviceNumber"))
		{
			opts.setAudioDeviceNumber(JsonSerializer.deserializeInteger(value));
		}
		else if(key.equals("audioChannels"))
		{
			NullableInteger ac = JsonSerializer.deserializeInteger(value);

			if(ac.hasValue())
				opts.setAudioChannels(ac.getValue());
		}
		else if(key.equals("audioClockRate"))
		{
			NullableInteger ar = JsonSerializer.deserializeInteger(value);

			if(ar.hasValue())
				opts.setAudioClockRate(ar.getValue());
		}
	}	


	public static ClockOptions parseClockOptions(String str)
	{
		return (ClockOptions)JsonSerializer.deserializeOptions(str,
		                               new ClockOptionsFactory(),
		                               new ClockOptionsSetter());
	}

	/**
	 * Only clockRate is read. A null key, any other key, or a value that yields no integer leaves
	 * the options as they are.
	 */
	static void applyClockOption(ClockOptions opts, String key, String value)
	{
		if(key != null && key.equals("clockRate"))
		{
			NullableInteger cr = JsonSerializer.deserializeInteger(value);

			if(cr.hasValue())
				opts.setClockRate(cr.getValue());
		}
	}


	/**
	 * AudioVideoOptionsWriter calls fillAudioVideoOptions to fill the map, and serializeObject
	 * renders that map as the returned text.
	 */
	public static String writeAudioVideoOptions(final AudioVideoOptions opts)
	{
		return JsonSerializer.serializeObject(opts,
		                       new AudioVideoOptionsWriter());
	}

	/**
	 * Each map value is the text returned by a JsonSerializer serialize method. The two device
	 * numbers are optional: each key is added only when its NullableInteger has a value, so an
	 * unset device is left out of the JSON and a later parse keeps the new object's default. The
	 * other seven keys are always written.
	 */
	static void fillAudioVideoOptions(AudioVideoOptions opts, HashMap dict)
	{
		if(opts.getDeviceNumber().hasValue())
			CollectionUtil.asMap(dict).put("deviceNumber",
			                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getDeviceNumber().getValue())));

		CollectionUtil.asMap(dict).put("clockRate",
		                                       JsonSerializer.serializeInteger(new NullableInteger(opts.getClockRate())));

		CollectionUtil.asMap(dict).put("channels",
		                                       JsonSerializer.serializeInteger(new NullableInteger(opts.getChannels())));

		CollectionUtil.asMap(dict).put("video",
		                                       JsonSerializer.serializeBoolean(new NullableBoolean(opts.getVideo())));

		if(opts.getVideoDeviceNumber().hasValue())
			CollectionUtil.asMap(dict).put("videoDeviceNumber",
			                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getVideoDeviceNumber().getValue())));

		CollectionUtil.asMap(dict).put("videoWidth",
		                                       JsonSerializer.serializeInteger(new NullableInteger(opts.getVideoWidth())));

		CollectionUtil.asMap(dict).put("videoHeight",
		                                       JsonSerializer.serializeInteger(new NullableInteger(opts.getVideoHeight())));

		CollectionUtil.asMap(dict).put("videoFrameRate",
		                                       JsonSerializer.serializeInteger(new NullableInteger(opts.getVideoFrameRate())));

		CollectionUtil.asMap(dict).put("videoClockRate",
		                                       JsonSerializer.serializeInteger(new NullableInteger(opts.getVideoClockRate())));
	}


	public static String writeAudioOptions(final AudioOptions opts)
	{
		return JsonSerializer.serializeObject(opts,
			                      new AudioOptionsWriter());
	}

	/**
	 * Both keys are always written, even when the values are still their defaults.
	 */
	static void fillAudioOptions(AudioOptions opts, HashMap dict)
	{
		CollectionUtil.asMap(dict).put("clockRate",
		                                      JsonSerializer.serializeInteger(new NullableInteger(opts.getClockRate())));

		CollectionUtil.asMap(dict).put("channels",
		                                      JsonSerializer.serializeInteger(new NullableInteger(opts.getChannels())));
	}


	/**
	 * This writer is shared by all three MediaOptions types. The device numbers are passed to
	 * serializeInteger as the stored NullableInteger, and only when they hold a value. The five
	 * other keys are always written.
	 */
	static void fillMediaOptions(MediaOptions opts, HashMap dict)
	{
		CollectionUtil.asMap(dict).put("audio",
		                                      JsonSerializer.serializeBoolean(new NullableBoolean(opts.getAudio())));

		CollectionUtil.asMap(dict).put("video",
		                                      JsonSerializer.serializeBoolean(new NullableBoolean(opts.getVideo())));

		CollectionUtil.asMap(dict).put("videoWidth",
		                                      JsonSerializer.serializeInteger(new NullableInteger(opts.getVideoWidth())));

		CollectionUtil.asMap(dict).put("videoHeight",
		                                      JsonSerializer.serializeInteger(new NullableInteger(opts.getVideoHeight())));

		CollectionUtil.asMap(dict).put("videoFrameRate",
		                                      JsonSerializer.serializeInteger(new NullableInteger(opts.getVideoFrameRate())));

		if(opts.getAudioDeviceNumber().hasValue())
			CollectionUtil.asMap(dict).put("audioDeviceNumber",
			                                       JsonSerializer.serializeInteger(opts.getAudioDeviceNumber()));
					
		if(opts.getVideoDeviceNumber().hasValue())
			CollectionUtil.asMap(dict).put("videoDeviceNumber",
			                                       JsonSerializer.serializeInteger(opts.getVideoDeviceNumber()));
	}


	public static String writeTrackInfo(final TrackInfo info)
	{
		return JsonSerializer.serializeObject(info, new TrackInfoWriter());
	}

	/**
	 * Writes every element with one TrackInfoWriter through serializeObjectArray.
	 */
	public static String writeTrackInfoArray(final TrackInfo[] infos)
	{
		return JsonSerializer.serializeObjectArray(infos, new TrackInfoWriter());
	}

	/**
	 * label and cname are skipped when null. ssrc is always written, wrapped in a TimeValue for
	 * serializeLong.
	 */
	static void fillTrackInfo(TrackInfo info, HashMap dict)
	{
		if(info.getLabel() != null)
			CollectionUtil.asMap(dict).put("label",
			                                      JsonSerializer.serializeString(info.getLabel()));

		CollectionUtil.asMap(dict).put("ssrc",
				                               JsonSerializer.serializeLong(new TimeValue(info.getSsrc())));

		if(info.getCname() != null)
			CollectionUtil.asMap(dict).put("cname",
			                                       JsonSerializer.serializeString(info.getCname()));
	}


	public static String writeChannelData(final ChannelData channelData)
	{
		return JsonSerializer.serializeObject(channelData, new ChannelDataWriter());
	}

	/**
	 * channelInfo is stored as the full JSON text from writeTrackInfo, which parseTrackInfo reads
	 * back in applyChannelDataOption. Each key is left out when its field is null.
	 */
	static void fillChannelData(ChannelData channelData, HashMap dict)
	{
		if(channelData.getChannelInfo() != null)
			CollectionUtil.asMap(dict).put("channelInfo",
			                                        writeTrackInfo(channelData.getChannelInfo()));

		if(channelData.getData() != null)
			CollectionUtil.asMap(dict).put("data",
			                                      JsonSerializer.serializeString(channelData.getData()));
	}


	public static String writeMediaStreamOptions(final MediaStreamOptions opts)
	{
		return JsonSerializer.serializeObject(opts, new MediaStreamOptionsWriter());
	}

	static void fillMediaStreamOptions(MediaStreamOptions opts, HashMap dict)
	{
		fillMediaOptions(opts, dict);
	}


	public static String writeMediaErrorOptions(final MediaErrorOptions opts)
	{
		return JsonSerializer.serializeObject(opts, new MediaErrorOptionsWriter());
	}

	/**
	 * Writes the shared media keys first, then adds exceptionMessage from getMessage only when an
	 * exception is set.
	 */
	static void fillMediaErrorOptions(MediaErrorOptions opts, HashMap dict)
	{
		fillMediaOptions(opts, dict);

		if(opts.getException() != null)
			CollectionUtil.asMap(dict).put("exceptionMessage",
			                                       JsonSerializer.serializeString(opts.getException().getMessage()));
	}


	public static String writeMediaInfo(final MediaInfo info)
	{
		return JsonSerializer.serializeObject(info, new MediaInfoWriter());
	}

	static void fillMediaInfo(MediaInfo info, HashMap dict)
	{
		fillMediaOptions(info, dict);
	}

	
	public Converters()
	{

	}


	public static String writeDataChannelOptions(DataChannelOptions opts)
	{
		return JsonSerializer.serializeObject(opts, new DataChannelOptionsWriter());
	}

	public static String writeDataChannelOptionsArray(final DataChannelOptions[] opts)
	{
		return JsonSerializer.serializeObjectArray(opts, new DataChannelOptionsWriter());
	}

	/**
	 * The three strings are skipped when null. unordered is always written, so a parse sets it
	 * from this value and does not fall back to false.
	 */
	static void fillDataChannelOptions(DataChannelOptions opts, HashMap dict)
	{
		if(opts.getLabel() != null)
			CollectionUtil.asMap(dict).put("label",
			                                      JsonSerializer.serializeString(opts.getLabel()));

		if(opts.getSubprotocol() != null)
			CollectionUtil.asMap(dict).put("subprotocol",
			                                      JsonSerializer.serializeString(opts.getSubprotocol()));

		if(opts.getIdentifier() != null)
			CollectionUtil.asMap(dict).put("identifier",
			                                      JsonSerializer.serializeString(opts.getIdentifier()));

		CollectionUtil.asMap(dict).put("unordered",
		                                      JsonSerializer.serializeBoolean(new NullableBoolean(opts.isUnordered())));
	}
	

	public static String writeDataChannelMessage(DataChannelMessage msg)
	{
		return JsonSerializer.serializeObject(msg, new DataChannelMessageWriter());
	}

	/**
	 * Each part is left out when null. channel nests the JSON text from writeDataChannelOptions,
	 * and dataBytes is base64-encoded before string serialization so binary content travels as
	 * JSON text.
	 */
	static void fillDataChannelMessage(DataChannelMessage msg, HashMap dict)
	{
			if(msg.getChannel() != null)
				CollectionUtil.asMap(dict).put("channel",
				                                      writeDataChannelOptions(msg.getChannel()));

			if(msg.getDataString() != null)
				CollectionUtil.asMap(dict).put("dataString",
				                                      JsonSerializer.serializeString(msg.getDataString()));

			if(msg.getDataBytes() != null)
				CollectionUtil.asMap(dict).put("dataBytes",
				                                      JsonSerializer.serializeString(Base64Codec.encode(msg.getDataBytes())));
	}


	public static String writeVideoCaptureOptions(VideoCaptureOptions opts)
	{
		return JsonSerializer.serializeObject(opts, new VideoCaptureOptionsWriter());
	}

	/**
	 * deviceNumber and audioDeviceNumber follow the same optional rule as in
	 * fillAudioVideoOptions. The seven other keys are always written.
	 */
	static void fillVideoCaptureOptions(VideoCaptureOptions opts, HashMap dict)
	{
		if(opts.getDeviceNumber().hasValue())
			CollectionUtil.asMap(dict).put("deviceNumber",
			                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getDeviceNumber().getValue())));

		CollectionUtil.asMap(dict).put("width",
		                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getWidth())));

		CollectionUtil.asMap(dict).put("height",
		                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getHeight())));

		CollectionUtil.asMap(dict).put("frameRate",
		                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getFrameRate())));

		CollectionUtil.asMap(dict).put("clockRate",
		                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getClockRate())));

		CollectionUtil.asMap(dict).put("audio",
		                                        JsonSerializer.serializeBoolean(new NullableBoolean(opts.getAudio())));

		if(opts.getAudioDeviceNumber().hasValue())
			CollectionUtil.asMap(dict).put("audioDeviceNumber",
			                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getAudioDeviceNumber().getValue())));

		CollectionUtil.asMap(dict).put("audioClockRate",
		                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getAudioClockRate())));

		CollectionUtil.asMap(dict).put("audioChannels",
		                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getAudioChannels())));
	}


	public static String writeClockOptions(ClockOptions opts)
	{
		return JsonSerializer.serializeObject(opts, new ClockOptionsWriter());
	}

	/**
	 * clockRate is the only key and is always written.
	 */
	static void fillClockOptions(ClockOptions opts, HashMap dict)
	{
		CollectionUtil.asMap(dict).put("clockRate",
		                                        JsonSerializer.serializeInteger(new NullableInteger(opts.getClockRate())));
	}
}
