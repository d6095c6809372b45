/*
 * Every test runs against one in-memory MongoDB server and one client, both started once for the
 * class and closed after all tests. Before each test the people collection of database test is
 * filled with the same three people, and the whole database is dropped afterwards, so each test
 * starts from exactly those three documents. Tests check the documents and counts the library
 * returns, and the exception type and fields it raises for duplicate keys, bad queries and bad
 * pipelines.
 */
package com.alnotro.mongodb;

import static org.junit.jupiter.api.Assertions.*;

import com.alnotro.mongodb.exceptions.MongoDBBulkWriteException;
import com.alnotro.mongodb.exceptions.MongoDBException;
import com.alnotro.mongodb.exceptions.MongoDBQueryException;
import com.alnotro.mongodb.exceptions.MongoDBWriteException;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.UpdateOptions;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job of the library against mongo-java-server's in-memory backend on a free localhost port.
 */
class CollectionTest {

    /**
     * The server and client are static so that one pair serves every test; the client is closed
     * before the server is shut down.
     */
    private static MongoServer server;
    private static Client client;
    private Database database;
    private Collection people;

    @BeforeAll
    static void startServer() {
        server = new MongoServer(new MemoryBackend());
        // bind() with no address picks a free port, which is then put into the connection URL.
        client = Client.create("mongodb://localhost:" + server.bind().getPort());
    }

    @AfterAll
    static void stopServer() {
        client.close();
        server.shutdownNow();
    }

    @BeforeEach
    void fill() {
        database = client.getDatabase("test");
        people = database.getCollection("people");
        // The fixed ids 1 to 3 let later tests clash on purpose, for example re-inserting _id 1 to
        // get a duplicate key.
        people.insertMany(List.of(person(1, "ann", 30), person(2, "bob", 25), person(3, "cy", 35)));
    }

    @AfterEach
    void dropDatabase() {
        database.drop();
    }

    /**
     * Pet is never registered with any codec, so it shows whether the registry can build a codec
     * for an arbitrary class.
     */
    public static class Pet {
        public String name;
    }

    private static DBDocument person(int id, String name, int age) {
        return new DBDocument("_id", id).append("name", name).append("age", age);
    }

    /**
     * Reads the cursor to its end, which also lets the server release it.
     */
    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.hasNext()) {
            names.add(cursor.nextDocument().getString("name"));
        }
        return names;
    }

    @Test
    void malformedUrlFailsInCreate() {
        assertThrows(IllegalArgumentException.class, () -> Client.create("localhost:27017"));
    }

    @Test
    void insertOneAndDuplicates() {
        people.insertOne(person(4, "dee", 40));
        assertEquals(4, people.countDocuments());

        MongoDBWriteException one = assertThrows(MongoDBWriteException.class, () -> people.insertOne(person(1, "again", 1)));
        // 11000 is the server's duplicate-key error code.
        assertEquals(11000, one.getError().getCode());
        assertTrue(one.getMessage().contains("duplicate key"), one.getMessage());

        // The insert stops at the first failure: eve (index 0) is written, the _id 2 clash fails
        // at index 1, and fay is never written. That takes the count from 4 to 5.
        MongoDBBulkWriteException many = assertThrows(MongoDBBulkWriteException.class,
                () -> people.insertMany(List.of(person(5, "eve", 50), person(2, "again", 1), person(6, "fay", 60))));
        assertEquals(0, many.getWriteResult().getInserts().get(0).getIndex());
        assertEquals(1, many.getWriteErrors().get(0).getIndex());
        assertEquals(11000, many.getWriteErrors().get(0).getCode());
        assertNotNull(many.getErrorLabels());
        assertEquals(5, people.countDocuments());
    }

    @Test
    void findAndCount() {
        assertEquals(List.of("ann", "bob", "cy"), names(people.find(null, null, null, 0, 0).iterator()));
        // Ages of at least 30 match ann (30) and cy (35). Sorting by age descending gives cy, ann;
        // skip 1 leaves ann, and limit 1 keeps her. The projection on name still returns _id,
        // hence {_id: 1, name: ann}.
        FindIterable found = people.find(new DBDocument("age", new DBDocument("$gte", 30)),
                new DBDocument("name", 1), new DBDocument("age", -1), 1, 1);
        DBDocument only = found.first();
        assertEquals(new DBDocument("_id", 1).append("name", "ann"), only);

        // Sorting names descending gives cy, bob, ann, and limit 2 keeps the first two.
        assertEquals(List.of("cy", "bob"), names(people.find(new DBDocument()).sort(new DBDocument("name", -1)).skip(0).limit(2).iterator()));
        // A driver Filters Bson is accepted as well as a DBDocument. As before, the age projection
        // keeps _id.
        Cursor cursor = people.find(Filters.eq("name", "bob")).projection(new DBDocument("age", 1)).iterator();
        assertEquals(new Document("_id", 2).append("age", 25), cursor.next());
        assertFalse(cursor.hasNext());
        assertNull(people.find(new DBDocument("name", "nobody")).first());

        List<Document> all = new ArrayList<>();
        people.find(new DBDocument()).into(all);
        assertEquals(3, all.size());
        assertEquals(2, people.countDocuments(new DBDocument("age", new DBDocument("$gt", 26))));

        // The error only appears at iterator(), because find itself sends nothing to the server.
        MongoDBQueryException bad = assertThrows(MongoDBQueryException.class,
                () -> people.find(new DBDocument("age", new DBDocument("$nope", 1))).iterator());
        assertTrue(bad.getResponse().containsKey("errmsg"));
        assertFalse(bad.getMessage().isEmpty());

        // batches of one, so the server keeps a cursor open until it is read out or closed
        Cursor partly = new FindIterable(client.getMongoClient().getDatabase("test").getCollection("people").find().batchSize(1)).iterator();
        partly.nextDocument();
        // After reading one of three documents, the server still holds the cursor. close must
        // release it, bringing the count back to 0.
        assertEquals(1L, openCursors());
        partly.close();
        assertEquals(0L, openCursors());
    }

    private long openCursors() {
        // Reads the server's open-cursor total from the nested path metrics.cursor.open.total of
        // the serverStatus reply.
        return database.runCommand(new DBDocument("serverStatus", 1)).getEmbedded(List.of("metrics", "cursor", "open", "total"), Long.class);
    }

    @Test
    void updateAndReplace() {
        UpdateOptions upsert = new UpdateOptions().upsert(true);
        assertEquals(1, people.updateOne(new DBDocument("_id", 1), new DBDocument("$set", new DBDocument("age", 31))).getModifiedCount());
        // No _id 9 exists, so the upsert inserts a document with only a name, and the count
        // becomes 4.
        assertNotNull(people.updateOne(new DBDocument("_id", 9), new DBDocument("$set", new DBDocument("name", "new")), upsert).getUpsertedId());
        assertEquals(1, people.updateOne(Filters.eq("name", "bob"), new DBDocument("$inc", new DBDocument("age", 1))).getModifiedCount());
        // This matches ann (now 31) and cy (35). The upserted _id 9 document has no age, so it
        // does not match.
        assertEquals(2, people.updateMany(new DBDocument("age", new DBDocument("$gte", 30)), new DBDocument("$set", new DBDocument("old", true))).getModifiedCount());
        // The count becomes 5. Then replaceOne swaps cy's whole document for {name: cyd}, dropping
        // age and old, which leaves only ann with old true.
        assertNotNull(people.updateMany(new DBDocument("name", "zed"), new DBDocument("$set", new DBDocument("age", 1)), upsert).getUpsertedId());
        assertEquals(1, people.replaceOne(Filters.eq("_id", 3), new DBDocument("name", "cyd")).getModifiedCount());

        assertEquals(31L, people.find(new DBDocument("_id", 1)).first().getLong("age"));
        // bob's age went from 25 to 26 through $inc. getLong widens the stored integer.
        assertEquals(26L, people.find(new DBDocument("_id", 2)).first().getLong("age"));
        assertEquals(new DBDocument("_id", 3).append("name", "cyd"), people.find(new DBDocument("_id", 3)).first());
        assertEquals(5, people.countDocuments());
        assertEquals(1, people.countDocuments(new DBDocument("old", true)));

        // The names ann, bob, cyd, new and zed are all distinct, so the unique index can be built.
        // Renaming ann to bob then breaks it on a single-document update.
        people.createIndex(new DBDocument("name", 1), new IndexOptions().unique(true));
        assertThrows(MongoDBWriteException.class, () -> people.updateOne(new DBDocument("_id", 1), new DBDocument("$set", new DBDocument("name", "bob"))));
    }

    @Test
    void delete() {
        assertEquals(1, people.deleteOne(new DBDocument("name", "ann")).getDeletedCount());
        // findOneAndDelete returns the document it removed and returns null when nothing matches,
        // as the repeat call shows.
        assertEquals("bob", people.findOneAndDelete(Filters.eq("_id", 2)).getString("name"));
        assertNull(people.findOneAndDelete(Filters.eq("_id", 2)));
        // Only cy is left, so an empty filter deletes exactly one document.
        assertEquals(1, people.deleteMany(new DBDocument()).getDeletedCount());
        assertEquals(0, people.countDocuments());
    }

    @Test
    void aggregate() {
        // The match keeps ann (30) and cy (35), so the group gives total 65 and n 2; getString
        // turns the number n into "2".
        List<DBDocument> pipeline = List.of(DBDocument.parse("{$match: {age: {$gte: 30}}}"),
                DBDocument.parse("{$group: {_id: null, total: {$sum: '$age'}, n: {$sum: 1}}}"));
        Cursor cursor = people.aggregate(pipeline).allowDiskUse(true).iterator();
        DBDocument sum = cursor.nextDocument();
        assertEquals(65L, sum.getLong("total"));
        assertEquals("2", sum.getString("n"));
        assertFalse(cursor.hasNext());

        // The broad base type is caught because the test only needs some refusal with a message,
        // whatever subclass it is.
        MongoDBException bad = assertThrows(MongoDBException.class, () -> people.aggregate(List.of(DBDocument.parse("{$nope: {}}"))).iterator());
        assertFalse(bad.getMessage().isEmpty());
    }

    @Test
    void uniqueIndexRefusesDuplicate() {
        // createIndex returns the name given in the options. ann already exists, so the next
        // insert breaks the unique name index.
        assertEquals("by_name", people.createIndex(new DBDocument("name", 1), new IndexOptions().unique(true).name("by_name").background(true)));
        assertThrows(MongoDBWriteException.class, () -> people.insertOne(person(7, "ann", 1)));
    }

    @Test
    void databaseAndCollectionAdmin() {
        assertEquals("test", database.runCommand(new DBDocument("dbStats", 1)).getString("db"));
        assertEquals("test.people", people.getNamespace().getFullName());
        // the automatic POJO provider covers a plain class that nothing registered
        assertNotNull(people.getCodecRegistry().get(Pet.class));

        // Inserting into other creates that collection, so it shows up in the name listing.
        database.getCollection("other").insertOne(new DBDocument("x", 1));
        List<Object> collections = new ArrayList<>();
        for (Cursor cursor = database.listCollectionNames().iterator(); cursor.hasNext();) {
            collections.add(cursor.next());
        }
        assertTrue(collections.containsAll(List.of("people", "other")), collections.toString());

        people.drop();
        // Counting a dropped collection gives 0 rather than an error.
        assertEquals(0, people.countDocuments());
        database.drop();
        assertFalse(database.listCollectionNames().iterator().hasNext());
    }

    @Test
    void writeConcernRebindsCollection() {
        // The return value is not used, so the test relies on the call changing people itself.
        people.withWriteConcern(0);
        // unacknowledged: the duplicate key no longer comes back to the caller
        people.insertOne(person(1, "again", 1));
        // The duplicate _id 1 is still refused by the server, so the count stays at 3; only the
        // error goes unreported.
        assertEquals(3, people.countDocuments());
    }
}
