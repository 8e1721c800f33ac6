/*
 * Builds the app's Gson instance and holds the adapters behind it. Timestamps arrive as
 * "/Date(millis±hhmm)/" strings or ISO 8601 text and are written back as "/Date(millis)/". The two
 * date deserializers share one private parser, and only the AdjustedLocalDate path applies the
 * offset suffix. Two more adapters are defined here but not registered by getGson: one turns
 * key/value object arrays into Java maps and back, and one turns color strings into packed ARGB
 * ints.
 */
package com.brivitra.patientengagement.core.utilities;

import android.graphics.Color;

import com.brivitra.patientengagement.core.model.AdjustedLocalDate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GsonUtil {

    private static Date getDateFromJsonElement(JsonElement json) {
        return getDateFromJsonElement(json, false);
    }

    private static Date getDateFromJsonElement(JsonElement json, boolean checkForTimeZoneOffset) {
        long currentTime;
        // Accepts "/Date(1500000000000)/" or "/Date(1500000000000+0530)/", with an optional
        // backslash before each slash as in escaped JSON. Group 1 is the signed millisecond count,
        // group 4 the signed hour part of the offset and group 5 its minutes.
        Pattern offsetPattern = Pattern.compile("\\\\?/Date\\((([+-])?\\d+)(([+-]\\d{2})(\\d{2}))?\\)\\\\?/");
        Matcher matches = offsetPattern.matcher(json.getAsJsonPrimitive().getAsString());

        // Timestamp was a UNIX time
        if (matches.matches()) {
            // The whole input matched, so replaceAll with a group reference yields just that
            // group. A group that took no part, such as an absent offset, yields an empty string.
            currentTime = Long.valueOf(matches.replaceAll("$1"));
            String hours = matches.replaceAll("$4");
            String minute = matches.replaceAll("$5");
            if (checkForTimeZoneOffset && !hours.isEmpty() && !minute.isEmpty()) {
                int h = Integer.parseInt(hours);
                int m = Integer.parseInt(minute);

                // Only the hour part carries a sign, so the minutes take it from the hours:
                // "-0530" gives -5 hours and -30 minutes.
                if (h < 0) {
                    m = -1 * m;
                }

                m = h * 3600 + m * 60;
                m *= 1000;

                // Shifts the instant by the sent offset minus the device's offset at that moment,
                // so the local clock fields show the sender's wall time. Example: "/Date(0+0200)/"
                // on a device at UTC+1 gives 7,200,000 - 3,600,000 = 3,600,000 ms, which displays
                // locally as 02:00.
                int offset = m - Calendar.getInstance().getTimeZone().getOffset(currentTime);
                currentTime += offset;
            }

            return new Date(currentTime);
        } else {
            // Timestamp was an ISO 8601
            SimpleDateFormat iso8601dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

            // Text not in the /Date form must be ISO 8601 with a numeric zone such as +0000 after
            // the seconds. The offset flag has no effect here, and a parse failure surfaces as
            // JsonParseException.
            try {
                return iso8601dateFormat.parse(json.getAsString());
            } catch (ParseException e) {
                throw new JsonParseException(e);
            }
        }
    }

    // Abstract this so all future additions to GSON initialization happen in one place.
    public static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date gets two registrations: the deserializer handles reading and the serializer handles
        // writing.
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        gsonBuilder.registerTypeAdapter(AdjustedLocalDate.class, new AdjustedLocalDateDeserializer());
        gsonBuilder.disableHtmlEscaping();
        return gsonBuilder.create();
    }

    public static class DateDeserializer implements JsonDeserializer<Date> {
        private DateDeserializer() {
        }

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext arg2)
                throws JsonParseException {
            return getDateFromJsonElement(json);
        }
    }

    public static class AdjustedLocalDateDeserializer implements JsonDeserializer<AdjustedLocalDate> {
        private AdjustedLocalDateDeserializer() {
        }

        @Override
        public AdjustedLocalDate deserialize(JsonElement json, Type type, JsonDeserializationContext arg2)
                throws JsonParseException {
            // Unlike the plain Date path, this applies the offset suffix, so the local fields
            // carry the sender's wall-clock time.
            final Date d = getDateFromJsonElement(json, true);
            return new AdjustedLocalDate(d);
        }
    }

    public static class DateSerializer implements JsonSerializer<Date> {

        private DateSerializer() {
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext ctx) {
            // Writes only the millisecond count, with no offset. Reading it back through
            // DateDeserializer gives the same instant.
            return new JsonPrimitive(String.format("/Date(%s)/", src.getTime()));
        }
    }

    public static class ListToMapAdapter<K, V> implements JsonDeserializer<Map<K, V>>, JsonSerializer<Map<K, V>> {

        public String getKeyName() {
            return "Key";
        }

        public String getValueName() {
            return "Value";
        }

        @Override
        public Map<K, V> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Anything but an array yields null. Elements that are not objects, or that lack
            // either field, are skipped, and a repeated key keeps the later value:
            // [{"Key":"a","Value":1},{"Key":"a","Value":2}] read as Map<String,Integer> gives
            // {a=2}.
            if (json instanceof JsonArray) {
                Map<K, V> ret = new HashMap<>();
                for (JsonElement e : (JsonArray) json) {
                    if (e instanceof JsonObject) {
                        JsonObject entryObj = (JsonObject) e;
                        JsonElement keyElement = entryObj.get(getKeyName());
                        JsonElement valueElement = entryObj.get(getValueName());

                        if (keyElement != null && valueElement != null) {
                            // typeOfT must be a parameterized Map type so the key and value types
                            // can be read. Each part is converted with a fresh getGson(), which
                            // has the date adapters but not this one.
                            Type[] types = ((ParameterizedType) typeOfT).getActualTypeArguments();
                            K key = getGson().fromJson(keyElement, types[0]);
                            V value = getGson().fromJson(valueElement, types[1]);
                            ret.put(key, value);
                        }
                    }
                }
                return ret;
            }
            return null;
        }

        @Override
        public JsonElement serialize(Map<K, V> src, Type typeOfSrc, JsonSerializationContext context) {
            JsonArray array = new JsonArray();
            // A null map is written as an empty array, and entries follow the map's key iteration
            // order.
            if (src != null) {
                for (K key : src.keySet()) {
                    V value = src.get(key);
                    JsonObject obj = new JsonObject();
                    obj.add(getKeyName(), getGson().toJsonTree(key));
                    obj.add(getValueName(), getGson().toJsonTree(value));
                    array.add(obj);
                }
            }
            return array;
        }
    }

    public static class ColorJsonAdapter implements JsonDeserializer<Integer> {
        /**
         * Accepts only "#RRGGBB" or "#AARRGGBB", and the six-digit form gets full alpha, so
         * "#336699" becomes 0xFF336699. Input without a leading '#', with bad hex digits or of
         * another length throws IllegalArgumentException or its NumberFormatException subclass.
         */
        private static int parseHexColor(String hexColor) {
            long colorValue;
            if (hexColor.charAt(0) == '#') {
                colorValue = Long.parseLong(hexColor.substring(1), 16);
            } else {
                throw new IllegalArgumentException("Unknown color");
            }
            if (hexColor.length() == 7) {
                // Set the alpha value
                colorValue |= 0xffffffffff000000L;
            } else if (hexColor.length() != 9) {
                throw new IllegalArgumentException("Unknown color");
            }
            // The cast keeps the low 32 bits, so "#80FF0000" becomes a negative int.
            return (int) colorValue;
        }

        public static int parseColorForUnitTest(String color) {
            // Blank or null input maps to 0, which is transparent black, instead of throwing.
            if (StringUtils.isNullOrWhiteSpace(color)) {
                return 0;
            }
            int parsedColor;
            try {
                parsedColor = Color.parseColor(color);
            } catch (Exception ex) {
                // When Android's parser throws a runtime exception, the hex fallback runs instead,
                // and any exception it throws propagates.
                if (ex instanceof RuntimeException) {
                    parsedColor = parseHexColor(color);
                } else {
                    throw ex;
                }
            }
            return parsedColor;
        }

        @Override
        public Integer deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return parseColorForUnitTest(jsonElement.getAsString());
        }
    }
}
