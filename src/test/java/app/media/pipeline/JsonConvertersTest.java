/*
 * Checks the JSON converters by writing each options type to a string, parsing that string back
 * and comparing the fields. One test round-trips every type. One pins the exact JSON for a nested
 * object and for a byte array. One feeds null, empty, mistyped and unknown values to see what the
 * parser keeps.
 */
package app.media.pipeline;

import static org.junit.Assert.*;

import org.junit.Test;

import app.NullableInteger;

public class JsonConvertersTest
{
	@Test
	public void everyOptionTypeRoundTrips()
	{
		AudioVideoOptions av = new AudioVideoOptions();
		av.setDeviceNumber(new NullableInteger(2));
		av.setClockRate(48000);
		av.setChannels(2);
		av.setVideo(true);
		av.setVideoWidth(640);
		av.setVideoHeight(480);
		av.setVideoFrameRate(30);
		av.setVideoClockRate(90000);
		// The write result goes straight into the parse call, so a field passes only if both
		// directions agree on its key and its type.
		AudioVideoOptions av2 = Converters.parseAudioVideoOptions(Converters.writeAudioVideoOptions(av));
		assertEquals(2, av2.getDeviceNumber().getValue());
		// The video device number was never set, so the parsed copy must report no value.
		assertFalse(av2.getVideoDeviceNumber().hasValue());
		// Seven fields are joined into one string so a single assert compares them all; any
		// dropped or changed field shows up as a wrong token.
		assertEquals("48000 2 true 640 480 30 90000", av2.getClockRate() + " " + av2.getChannels() + " " + av2.getVideo() + " "
				+ av2.getVideoWidth() + " " + av2.getVideoHeight() + " " + av2.getVideoFrameRate() + " " + av2.getVideoClockRate());

		AudioOptions ao = new AudioOptions();
		ao.setClockRate(8000);
		ao.setChannels(1);
		AudioOptions ao2 = Converters.parseAudioOptions(Converters.writeAudioOptions(ao));
		assertEquals(8000, ao2.getClockRate());
		assertEquals(1, ao2.getChannels());

		MediaErrorOptions me = new MediaErrorOptions();
		me.setAudio(true);
		me.setVideoWidth(320);
		me.setVideoHeight(240);
		me.setVideoFrameRate(15);
		me.setVideoDeviceNumber(new NullableInteger(1));
		// The message contains quotes, so the exception text must survive escaping on write and
		// unescaping on parse.
		me.setException(new IllegalStateException("no \"camera\""));
		MediaErrorOptions me2 = Converters.parseMediaErrorOptions(Converters.writeMediaErrorOptions(me));
		assertTrue(me2.getAudio());
		// Video was left unset, so false here shows the default survives the round trip.
		assertFalse(me2.getVideo());
		// Width, height and frame rate are compared as one product, 320 * 240 * 15 = 1152000.
		assertEquals(320 * 240 * 15, me2.getVideoWidth() * me2.getVideoHeight() * me2.getVideoFrameRate());
		assertEquals(1, me2.getVideoDeviceNumber().getValue());
		assertEquals("no \"camera\"", me2.getException().getMessage());

		MediaStreamOptions ms = new MediaStreamOptions();
		ms.setVideo(true);
		// Device number zero must come back as a present value of 0, not as absent.
		ms.setAudioDeviceNumber(new NullableInteger(0));
		MediaStreamOptions ms2 = Converters.parseMediaStreamOptions(Converters.writeMediaStreamOptions(ms));
		assertTrue(ms2.getVideo());
		assertEquals(0, ms2.getAudioDeviceNumber().getValue());
		// An empty MediaInfo only has to parse back to an instance of its own type.
		assertTrue(Converters.parseMediaInfo(Converters.writeMediaInfo(new MediaInfo())) instanceof MediaInfo);

		VideoCaptureOptions vc = new VideoCaptureOptions();
		vc.setAudioDeviceNumber(new NullableInteger(3));
		vc.setWidth(1280);
		vc.setHeight(720);
		vc.setFrameRate(25);
		vc.setClockRate(90000);
		vc.setAudio(true);
		vc.setAudioChannels(2);
		vc.setAudioClockRate(44100);
		VideoCaptureOptions vc2 = Converters.parseVideoCaptureOptions(Converters.writeVideoCaptureOptions(vc));
		assertEquals("3 1280 720 25 90000 true 2 44100", vc2.getAudioDeviceNumber().getValue() + " " + vc2.getWidth() + " " + vc2.getHeight() + " "
				+ vc2.getFrameRate() + " " + vc2.getClockRate() + " " + vc2.getAudio() + " " + vc2.getAudioChannels() + " " + vc2.getAudioClockRate());

		ClockOptions co = new ClockOptions();
		co.setClockRate(1000);
		assertEquals(1000, Converters.parseClockOptions(Converters.writeClockOptions(co)).getClockRate());

		TrackInfo a = new TrackInfo("a");
		// 4294967295 is the largest unsigned 32-bit value and lies beyond int range, so the SSRC
		// has to travel as a long.
		a.setSsrc(4294967295L);
		a.setCname("c");
		// The array is written as one JSON string and parsed back in order; the second track has
		// only a label.
		TrackInfo[] infos = Converters.parseTrackInfoList(Converters.writeTrackInfoArray(new TrackInfo[] { a, new TrackInfo("b") }));
		assertEquals(2, infos.length);
		assertEquals("a c 4294967295", infos[0].getLabel() + " " + infos[0].getCname() + " " + infos[0].getSsrc());
		assertEquals("b", infos[1].getLabel());
		// A cname that was never set comes back null, not as an empty string.
		assertNull(infos[1].getCname());

		// The constructor arguments are the unordered flag, the label and the subprotocol,
		// matching the order the assertion below reads them back.
		DataChannelOptions d = new DataChannelOptions(true, "chat", "proto");
		d.setIdentifier("7");
		DataChannelOptions[] ds = Converters.parseDataChannelOptionsList(Converters.writeDataChannelOptionsArray(new DataChannelOptions[] { d }));
		assertEquals("true chat proto 7", ds[0].isUnordered() + " " + ds[0].getLabel() + " " + ds[0].getSubprotocol() + " " + ds[0].getIdentifier());
	}

	@Test
	public void nestedValuesStayObjectsAndBytesGoAsBase64()
	{
		TrackInfo info = new TrackInfo("audio");
		info.setSsrc(4294967295L);
		info.setCname("c\"x");
		ChannelData cd = new ChannelData();
		cd.setChannelInfo(info);
		cd.setData("hello");
		String json = Converters.writeChannelData(cd);
		// The exact text pins key order, nesting and escaping: channelInfo is a nested object
		// rather than a JSON string, the SSRC is a bare number, and the quote in the cname becomes
		// backslash-quote.
		assertEquals("{\"channelInfo\":{\"label\":\"audio\",\"ssrc\":4294967295,\"cname\":\"c\\\"x\"},\"data\":\"hello\"}", json);
		ChannelData cd2 = Converters.parseChannelData(json);
		assertEquals("c\"x", cd2.getChannelInfo().getCname());
		assertEquals(4294967295L, cd2.getChannelInfo().getSsrc());
		assertEquals("hello", cd2.getData());

		DataChannelMessage msg = new DataChannelMessage();
		msg.setChannel(new DataChannelOptions(true, "chat", null));
		msg.setDataBytes(new byte[] { 1, 2, 3 });
		json = Converters.writeDataChannelMessage(msg);
		// The three bytes appear as a Base64 string under dataBytes; the null subprotocol and the
		// unset identifier are left out of the channel object.
		assertEquals("{\"channel\":{\"label\":\"chat\",\"unordered\":true},\"dataBytes\":\"AQID\"}", json);
		DataChannelMessage msg2 = Converters.parseDataChannelMessage(json);
		assertArrayEquals(new byte[] { 1, 2, 3 }, msg2.getDataBytes());
		assertEquals("chat", msg2.getChannel().getLabel());
		// A subprotocol absent from the JSON reads back as an empty string, unlike the unset cname
		// above, which stays null.
		assertEquals("", msg2.getChannel().getSubprotocol());
		// Only byte data was sent, so the string form stays null.
		assertNull(msg2.getDataString());
	}

	@Test
	public void absentOrBadValuesKeepDefaultsAndNullGivesNull()
	{
		// Both the JSON literal null and a Java null give a null object, while an empty array
		// gives a zero-length array.
		assertNull(Converters.parseAudioOptions("null"));
		assertNull(Converters.parseChannelData(null));
		assertNull(Converters.parseTrackInfoList("null"));
		assertEquals(0, Converters.parseDataChannelOptionsList("[]").length);
		// Writing a null object or a null array yields the text null.
		assertEquals("null", Converters.writeClockOptions(null));
		assertEquals("null", Converters.writeTrackInfoArray(null));

		// A string where a boolean is expected leaves unordered at false, the unknown key other is
		// ignored, and the label keeps its empty default.
		DataChannelOptions d = Converters.parseDataChannelOptions("{\"unordered\":\"yes\",\"other\":1}");
		assertFalse(d.isUnordered());
		assertEquals("", d.getLabel());

		// A value that does not parse keeps the prior value; an unparsable device number empties it.
		AudioVideoOptions av = Converters.parseAudioVideoOptions("{\"clockRate\":\"x\",\"channels\":2,\"deviceNumber\":true,\"video\":1}");
		// "x" is not a number, so clockRate keeps its default of 0, while channels 2 still
		// applies; the number 1 is not a JSON boolean, so video stays false.
		assertEquals(0, av.getClockRate());
		assertEquals(2, av.getChannels());
		assertFalse(av.getVideo());
		assertFalse(av.getDeviceNumber().hasValue());

		// An explicit null for a nested object gives a null field, not an empty TrackInfo.
		ChannelData cd = Converters.parseChannelData("{\"channelInfo\":null}");
		assertNull(cd.getChannelInfo());
	}
}
