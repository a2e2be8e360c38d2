package cn.zalvito.shop.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zalvito.shop.utils.bind.FieldClass;

/**
 * Binds org.json data to beans BY FIELD NAME through reflection: each non-static, non-transient
 * field (own and inherited) takes the JSON value under its own name. String fields take any value
 * as text; int/long/double/boolean fields their number or flag; bean fields a nested object;
 * List fields an array whose element class is given by {@link FieldClass} (or, failing that, by
 * the field's generic type); Map fields an object of such elements. Keys without a field are
 * ignored, fields without a key keep their default. toJson/parse go the other way.
 */
public final class JsonListParser {

    private JsonListParser() {
    }

    /**
     * Same as parseList.
     */
    public static <T> List<T> toList(Class<T> clazz, JSONArray array) {
        return parseList(clazz, array);
    }

    /**
     * A list of the elements, or null when the array is null.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(Class<T> clazz, JSONArray array) {
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Top-level elements have no field, so a nested list or map inside them binds its
            // elements as String. JSON null elements stay null.
            list.add((T) convert(clazz, null, array.opt(i)));
        }
        return list;
    }

    /**
     * The bean filled from the object, or null when the object is null.
     */
    public static <T> T parseObject(Class<T> clazz, JSONObject json) {
        if (json == null) {
            return null;
        }
        T bean;
        try {
            // The class needs an accessible no-argument constructor; failure is rethrown
            // unchecked.
            bean = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
        // Subclass fields are visited first. A superclass field with the same name is filled from
        // the same key.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // An absent key or a JSON null keeps the field's initial value.
                if (!json.has(field.getName()) || json.isNull(field.getName())) {
                    continue;
                }
                Object value = convert(field.getType(), field, json.opt(field.getName()));
                // A value that fails to convert leaves a primitive field at its default but sets
                // an object field, such as a List, to null.
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(bean, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    // A value that does not fit the field leaves the default.
                }
            }
        }
        return bean;
    }

    /**
     * Each key of the object mapped to its value bound to the class; insertion order kept.
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> parseMap(Class<T> clazz, JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, T> map = new LinkedHashMap<>();
        // Entries keep the order in which json.keys() yields them.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, (T) convert(clazz, null, json.opt(key)));
        }
        return map;
    }

    /**
     * The list as JSON array text, beans written field by field.
     */
    public static String toJson(List<?> list) {
        return toJsonValue(list).toString();
    }

    /**
     * Same as toJson.
     */
    public static String parse(List<?> list) {
        return toJson(list);
    }

    private static Object convert(Class<?> type, Field field, Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Object and CharSequence fields take the value's text, so a nested object arrives as its
        // JSON string.
        if (type == String.class || type == Object.class || type == CharSequence.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            Number n = toNumber(value);
            // Text numbers are parsed and decimals truncated: "12.7" gives 12. intValue() of a
            // too-large double clamps to Integer.MAX_VALUE.
            return n == null ? null : n.intValue();
        }
        if (type == long.class || type == Long.class) {
            Number n = toNumber(value);
            return n == null ? null : n.longValue();
        }
        if (type == double.class || type == Double.class) {
            Number n = toNumber(value);
            return n == null ? null : n.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            Number n = toNumber(value);
            return n == null ? null : n.floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            String text = value.toString();
            // Only true, "true", "1" and "Y" (any case) give true. 1.0 becomes "1.0" and gives
            // false, as do "yes" and "0".
            return "true".equalsIgnoreCase(text) || "1".equals(text) || "Y".equalsIgnoreCase(text);
        }
        if (List.class.isAssignableFrom(type) || type == Collection.class) {
            // A string holding array text, such as "[1,2]", is accepted too; any other value gives
            // null.
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : parseArrayText(value);
            if (array == null) {
                return null;
            }
            return parseList(elementClass(field, 0), array);
        }
        if (Map.class.isAssignableFrom(type)) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            return parseMap(elementClass(field, 1), (JSONObject) value);
        }
        // Any other field type binds only from a nested object. Enums, short, byte and char give
        // null.
        if (value instanceof JSONObject) {
            return parseObject(type, (JSONObject) value);
        }
        return null;
    }

    private static JSONArray parseArrayText(Object value) {
        if (value instanceof String && ((String) value).trim().startsWith("[")) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            // Accepts surrounding whitespace and also "NaN" and "Infinity"; empty text gives null.
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Element class of a List (index 0) or the value class of a Map (index 1) field.
     */
    private static Class<?> elementClass(Field field, int index) {
        if (field == null) {
            // Without a field (top-level or nested elements), elements bind as String.
            return String.class;
        }
        // The annotation wins over the generic type, for Map values as much as for List elements.
        FieldClass annotation = field.getAnnotation(FieldClass.class);
        if (annotation != null) {
            return annotation.value();
        }
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
            // The index is clamped to the last type argument.
            Type arg = args[Math.min(index, args.length - 1)];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
            // For List<List<X>> only the raw List survives, so inner elements bind as String.
            if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                return (Class<?>) ((ParameterizedType) arg).getRawType();
            }
        }
        // Raw types, wildcards and type variables fall back to String.
        return String.class;
    }

    private static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        // Numbers are kept as they are; a NaN or infinite double is then rejected by org.json, and
        // the field holding it is skipped below.
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                } catch (JSONException e) {
                    // keys are never null here
                }
            }
            return object;
        }
        // Any other object, Date or enum included, is written through its declared fields.
        JSONObject object = new JSONObject();
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object fieldValue = field.get(value);
                    // Null fields are left out. The has() check lets a subclass field win over a
                    // same-named superclass field, since subclass fields come first.
                    if (fieldValue != null && !object.has(field.getName())) {
                        object.put(field.getName(), toJsonValue(fieldValue));
                    }
                } catch (IllegalAccessException | JSONException e) {
                    // skipped
                }
            }
        }
        return object;
    }
}
