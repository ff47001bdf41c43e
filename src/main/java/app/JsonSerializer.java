/*
 * Reading parses the text once with Gson and treats null text and JSON null alike. It then either
 * fills a factory-made object member by member through the setter, or unwraps a primitive into a
 * string or a nullable wrapper. Writing runs the other way: the writer fills an ordered map with
 * each member's finished JSON text, and serializeObject joins the entries under quoted keys. Input
 * that is missing, null or of the wrong JSON kind gives null, "null" or an empty wrapper;
 * malformed text still makes Gson throw.
 */
package app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * JSON text to objects and back. Gson parses and quotes; the factory makes each object, the
 * setter gets every member as raw JSON text, and the writer gives raw JSON text per key.
 */
public class JsonSerializer
{
	private static JsonElement parse(String json)
	{
		if (json == null)
			return null;
		JsonElement element = JsonParser.parseString(json);
		// Turning JSON null into Java null lets each caller handle both with one check.
		return element.isJsonNull() ? null : element;
	}

	private static Object fill(JsonObject obj, InstanceFactory factory, PropertySetter setter)
	{
		Object target = factory.createInstance();
		for (Map.Entry<String, JsonElement> member : obj.entrySet())
			setter.setProperty(target, member.getKey(), member.getValue().toString());
		return target;
	}

	/**
	 * Null or "null" gives null. Absent keys keep the factory's values; unknown keys go to the
	 * setter, which ignores them.
	 */
	public static Object deserializeObject(String json, InstanceFactory factory, PropertySetter setter)
	{
		JsonElement element = parse(json);
		// A JSON array or primitive gives null rather than an exception.
		return (element == null || !element.isJsonObject()) ? null : fill(element.getAsJsonObject(), factory, setter);
	}

	public static Object deserializeOptions(String json, InstanceFactory factory, PropertySetter setter)
	{
		return deserializeObject(json, factory, setter);
	}

	public static ArrayList deserializeObjectArray(String json, InstanceFactory factory, PropertySetter setter)
	{
		JsonElement element = parse(json);
		if (element == null || !element.isJsonArray())
			return null;
		ArrayList list = new ArrayList();
		for (JsonElement item : element.getAsJsonArray())
			list.add(item.isJsonObject() ? fill(item.getAsJsonObject(), factory, setter) : null);
		return list;
	}

	/**
	 * Keys come out in the order the writer put them.
	 */
	public static String serializeObject(Object value, ObjectMapWriter writer)
	{
		if (value == null)
			return "null";
		HashMap dict = new LinkedHashMap();
		writer.writeProperties(value, dict);
		StringBuilder sb = new StringBuilder("{");
		for (Object o : dict.entrySet())
		{
			Map.Entry member = (Map.Entry)o;
			// Anything past the opening brace means a member came before, so a comma goes first.
			if (sb.length() > 1)
				sb.append(',');
			sb.append(serializeString((String)member.getKey())).append(':');
			// The value is inserted raw and not quoted again, so the writer must supply valid
			// JSON; a Java null is written as null.
			sb.append(member.getValue() == null ? "null" : member.getValue());
		}
		return sb.append('}').toString();
	}

	public static String serializeObjectArray(Object[] values, ObjectMapWriter writer)
	{
		if (values == null)
			return "null";
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				sb.append(',');
			// Null elements come out as null through serializeObject.
			sb.append(serializeObject(values[i], writer));
		}
		return sb.append(']').toString();
	}

	public static String serializeString(String value)
	{
		// Gson adds the quotes and escapes the text: a"b is written as "a\"b".
		return (value == null) ? "null" : new JsonPrimitive(value).toString();
	}

	public static String deserializeString(String json)
	{
		JsonPrimitive primitive = primitive(json);
		// getAsString also accepts numbers and booleans and returns their text, such as 5 for the
		// JSON number 5.
		return (primitive == null) ? null : primitive.getAsString();
	}

	public static String serializeInteger(NullableInteger value)
	{
		// Absent and null both write null.
		return (value == null || !value.hasValue()) ? "null" : Integer.toString(value.getValue());
	}

	/**
	 * Null or text that is not a number gives an empty value.
	 */
	public static NullableInteger deserializeInteger(String json)
	{
		JsonPrimitive number = number(json);
		// A quoted number such as "5" is a string, not a number, so it gives an empty value.
		return (number == null) ? new NullableInteger() : new NullableInteger(number.getAsInt());
	}

	public static String serializeLong(TimeValue value)
	{
		return (value == null || !value.hasValue()) ? "null" : Long.toString(value.getValue());
	}

	public static TimeValue deserializeLong(String json)
	{
		JsonPrimitive number = number(json);
		return (number == null) ? new TimeValue() : new TimeValue(number.getAsLong());
	}

	public static String serializeBoolean(NullableBoolean value)
	{
		return (value == null || !value.hasValue()) ? "null" : Boolean.toString(value.getValue());
	}

	public static NullableBoolean deserializeBoolean(String json)
	{
		JsonPrimitive bool = primitive(json);
		// A quoted "true" is a string, so it gives an empty value rather than true.
		return (bool == null || !bool.isBoolean()) ? new NullableBoolean() : new NullableBoolean(bool.getAsBoolean());
	}

	private static JsonPrimitive number(String json)
	{
		JsonPrimitive number = primitive(json);
		return (number == null || !number.isNumber()) ? null : number;
	}

	private static JsonPrimitive primitive(String json)
	{
		JsonElement element = parse(json);
		return (element == null || !element.isJsonPrimitive()) ? null : element.getAsJsonPrimitive();
	}
}
