/*
 * Extends the driver's Document so that nested documents, including those inside lists, become
 * DBDocument when one is built from a map, parsed JSON or a legacy BasicDBObject. getLong and
 * getString return null for absent fields, and toString prints relaxed JSON.
 */
package com.alnotro.mongodb;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

public class DBDocument extends Document {

	private static final long serialVersionUID = 3676324854058036742L;

	public DBDocument() {

	}

	public DBDocument(String key, Object value) {
		super(key, value);
	}

	public DBDocument(Map<String, Object> map) {
		super(getDBDocumentMap(map));

	}

	/**
	 * Copies into a LinkedHashMap, keeping key order; nested Documents are converted recursively
	 * through the map constructor and lists through toBsonList, while other values are kept as
	 * they are.
	 */
	private static Map<String, Object> getDBDocumentMap(Map<String, Object> map) {
		Map<String, Object> rmap = new LinkedHashMap<>();
		for (Entry<String, Object> entry : map.entrySet()) {
			Object object = entry.getValue();
			if (object instanceof Document) {
				rmap.put(entry.getKey(), new DBDocument((Document) object));
			} else if (object instanceof List) {
				rmap.put(entry.getKey(), toBsonList((List) object));
			} else {
				rmap.put(entry.getKey(), object);
			}
		}
		return rmap;
	}

	/**
	 * Builds a new list and leaves the input untouched; nested lists are converted at every depth,
	 * e.g. [[{a:1}]] becomes a list holding a list holding one DBDocument.
	 */
	public static Object toBsonList(List value) {
		List<Object> list = new ArrayList<>();
		for (Object object : value) {
			if (object instanceof Document) {
				list.add(new DBDocument((Document) object));
			} else if (object instanceof List) {
				list.add(toBsonList((List) object));
			} else {
				list.add(object);
			}
		}
		return list;
	}
	
	/**
	 * Any Number is widened, so a field stored as an int reads as a Long; a missing or null field
	 * reads as null.
	 */
	public Long getLong(Object key) {
		Object obj = super.get(key);
		return obj == null ? null : ((Number) obj).longValue();
	}

	public String getString(String key) {

		// Any non-null value is rendered with its own toString, so an Integer 5 reads as "5".
		Object obj = get(key);
		if (obj == null) {
			return null;
		} else {
			return obj.toString();
		}
	}

	public static DBDocument getDBDocument(BasicDBObject doc) {
		if (doc == null) {
			return null;
		}
		Map<String, Object> originalMap = doc.toMap();

		// Null values are skipped, so those keys are absent from the result; with a HashMap, field
		// order does not follow the source.
		Map<String, Object> resultMap = new HashMap<>(doc.size());
		for (Map.Entry<String, Object> entry : originalMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == null)
				continue;
			if (value instanceof BasicDBObject) {
				value = getDBDocument((BasicDBObject) value);
			}
			if (value instanceof List<?>) {
				List<?> list = (List<?>) value;
				// Only the first element decides: if it is a BasicDBObject, every element is
				// converted as one, otherwise the list is kept as it is; an empty list is kept
				// too.
				if (list.size() > 0) {
					Object firstElement = list.get(0);
					if (firstElement instanceof BasicDBObject) {
						List<Document> resultList = new ArrayList<Document>(list.size());
						for (Object listElement : list) {
							resultList.add(getDBDocument((BasicDBObject) listElement));
						}
						value = resultList;
					}
					else
						value = list;
				}
			}
			resultMap.put(key, value);
		}
		return new DBDocument(resultMap);
	}

	public DBDocument append(String key, Object value) {
		super.append(key, value);
		return this;
	}

	public static DBDocument parse(String json) {
		return new DBDocument(Document.parse(json));
	}

	public String toString() {
        return toJson(JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build());
	}
}
