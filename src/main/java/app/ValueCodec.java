/*
 * Static JSON entry points. The parse methods take JSON text, an InstanceFactory that creates each
 * object and a PropertySetter that applies each member to it. The encode methods take an
 * ObjectMapWriter that fills a map from each object. The Accept*, Ack and similar factory, setter
 * and filler classes are implementations of these three hooks.
 */
package app;

import java.util.ArrayList;

/**
 * MessageCodec's name for the JSON engine; every member hands on to JsonSerializer.
 */
public class ValueCodec
{
	public static Object parseObject(String json, InstanceFactory factory, PropertySetter setter)
	{
		return JsonSerializer.deserializeObject(json, factory, setter);
	}

	public static ArrayList parseList(String json, InstanceFactory factory, PropertySetter setter)
	{
		return JsonSerializer.deserializeObjectArray(json, factory, setter);
	}

	/**
	 * Makes the same call as parseList, so both names reach deserializeObjectArray.
	 */
	public static ArrayList parseArray(String json, InstanceFactory factory, PropertySetter setter)
	{
		return JsonSerializer.deserializeObjectArray(json, factory, setter);
	}

	public static String encodeObject(Object value, ObjectMapWriter writer)
	{
		return JsonSerializer.serializeObject(value, writer);
	}

	public static String encodeArray(Object[] values, ObjectMapWriter writer)
	{
		return JsonSerializer.serializeObjectArray(values, writer);
	}

	public static String parseString(String json)
	{
		return JsonSerializer.deserializeString(json);
	}

	public static String formatString(String value)
	{
		return JsonSerializer.serializeString(value);
	}

	/**
	 * Integers and booleans travel as NullableInteger and NullableBoolean objects rather than as
	 * primitives.
	 */
	public static NullableInteger parseIntValue(String json)
	{
		return JsonSerializer.deserializeInteger(json);
	}

	public static String formatIntValue(NullableInteger value)
	{
		return JsonSerializer.serializeInteger(value);
	}

	public static NullableBoolean parseBoolValue(String json)
	{
		return JsonSerializer.deserializeBoolean(json);
	}

	public static String formatBoolValue(NullableBoolean value)
	{
		return JsonSerializer.serializeBoolean(value);
	}
}
