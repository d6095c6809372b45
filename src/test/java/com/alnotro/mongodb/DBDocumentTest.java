/*
 * Checks that DBDocument turns nested documents into DBDocument wherever they sit: under keys, in
 * lists and in lists of lists. It also checks that getters coerce numbers to Long or String, that
 * toString writes JSON, and that getDBDocument drops null-valued keys while converting nested
 * legacy objects.
 */
package com.alnotro.mongodb;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.junit.jupiter.api.Test;

class DBDocumentTest {

    @Test
    void parseAndMapConstructorConvertNestedDocuments() {
        DBDocument parsed = DBDocument.parse("{a: {b: 1}, list: [{c: 2}, [{d: 3}], 4]}");
        assertInstanceOf(DBDocument.class, parsed.get("a"));
        List<?> list = (List<?>) parsed.get("list");
        assertInstanceOf(DBDocument.class, list.get(0));
        assertInstanceOf(DBDocument.class, ((List<?>) list.get(1)).get(0));
        // List items that are not documents stay as they were parsed.
        assertEquals(4, list.get(2));

        DBDocument fromMap = new DBDocument(Map.of("inner", new Document("n", 5)));
        assertEquals("5", ((DBDocument) fromMap.get("inner")).getString("n"));
    }

    @Test
    void gettersAppendAndJson() {
        DBDocument doc = new DBDocument("i", 7).append("d", 2.9).append("s", "x").append("nil", null);
        assertEquals(7L, doc.getLong("i"));
        // 2.9 becomes 2, so the conversion truncates rather than rounds.
        assertEquals(2L, doc.getLong("d"));
        assertNull(doc.getLong("missing"));
        assertEquals("7", doc.getString("i"));
        // A null value reads back as null, just as a missing key does.
        assertNull(doc.getString("nil"));
        // The JSON keeps insertion order and writes the null-valued key out.
        assertEquals("{\"i\": 7, \"d\": 2.9, \"s\": \"x\", \"nil\": null}", doc.toString());
    }

    @Test
    void getDBDocumentDropsNullsAndConvertsNestedObjects() {
        BasicDBList objects = new BasicDBList();
        objects.add(new BasicDBObject("k", 1).append("gone", null));
        BasicDBObject source = new BasicDBObject("keep", 1).append("gone", null)
                .append("inner", new BasicDBObject("x", 2)).append("objects", objects).append("plain", List.of(1, 2));

        DBDocument doc = DBDocument.getDBDocument(source);
        assertFalse(doc.containsKey("gone"));
        assertEquals(new DBDocument("x", 2), doc.get("inner"));
        List<?> converted = (List<?>) doc.get("objects");
        // The null key inside the list's object was dropped too, so only k remains.
        assertEquals(new DBDocument("k", 1), converted.get(0));
        assertInstanceOf(DBDocument.class, converted.get(0));
        assertEquals(List.of(1, 2), doc.get("plain"));
        // A null source yields null rather than an empty document.
        assertNull(DBDocument.getDBDocument(null));
    }
}
