/*
 * Adapts a driver collection of Documents to this package's DBDocument, FindIterable and
 * AggregateIterable types. Query builders are returned unexecuted, while each write method calls
 * the driver at once and converts its exceptions: write and command errors keep the server's error
 * details and address, and any other MongoException is reduced to its message. withWriteConcern
 * replaces the wrapped collection, so its setting applies to every later call made through the
 * same wrapper.
 */
package com.alnotro.mongodb;

import com.mongodb.MongoBulkWriteException;
import com.mongodb.MongoCommandException;
import com.mongodb.MongoException;
import com.mongodb.MongoNamespace;
import com.mongodb.MongoWriteException;
import com.mongodb.WriteConcern;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;
import com.alnotro.mongodb.exceptions.MongoDBBulkWriteException;
import com.alnotro.mongodb.exceptions.MongoDBCommandException;
import com.alnotro.mongodb.exceptions.MongoDBException;
import com.alnotro.mongodb.exceptions.MongoDBWriteException;

import java.util.List;

import org.bson.Document;
import org.bson.codecs.configuration.CodecRegistry;
import org.bson.conversions.Bson;

public class Collection {

    /**
     * Must be set before any method is called; the no-argument constructor leaves it null.
     */
    private MongoCollection mongoCollection;

    public Collection() {
    }

    public Collection(MongoCollection mongoCollection) {
        this.mongoCollection = mongoCollection;
    }

    public MongoNamespace getNamespace() {
        return mongoCollection.getNamespace();
    }

    public long countDocuments() {
        return mongoCollection.countDocuments();
    }

    /**
     * A DBDocument is a Document and so a Bson filter; its fields are matched as query conditions,
     * e.g. {status: "A"} counts only documents whose status is "A".
     */
    public long countDocuments(DBDocument searchField) {
        return mongoCollection.countDocuments(searchField);
    }

    public FindIterable find(DBDocument searchField, DBDocument projectFields, DBDocument sortField, int skip, int limit) {
        // One empty document replaces any null argument: an empty filter matches every document,
        // an empty projection returns all fields and an empty sort keeps natural order. A limit of
        // 0 means no limit, so find(null, null, null, 0, 0) returns the whole collection.
        DBDocument emptyDocument = new DBDocument();
        return new FindIterable(mongoCollection.find(searchField == null ? emptyDocument : searchField).projection(projectFields == null ? emptyDocument : projectFields).sort(sortField == null ? emptyDocument : sortField).skip(skip).limit(limit));
    }

    /**
     * No query runs yet; projection, sort, skip and limit can still be chained before iterating.
     */
    public FindIterable find(DBDocument searchField) {
        return new FindIterable(mongoCollection.find(searchField));
    }

    public FindIterable find(Bson filter) {
        return new FindIterable(mongoCollection.find(filter));
    }

    public void insertOne(DBDocument document) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {
        // Catch order matters: MongoWriteException and MongoCommandException both extend
        // MongoException, so they must precede it, and only errors neither matches are reduced to
        // a bare message.
        try {
            mongoCollection.insertOne(document);
        } catch (MongoWriteException mwe) {
            throw new MongoDBWriteException(mwe.getError(), mwe.getServerAddress());
        } catch (MongoCommandException mce) {
            throw new MongoDBCommandException(mce.getResponse(), mce.getServerAddress());
        } catch (MongoException me) {
            throw new MongoDBException(me.getMessage());
        }
    }

    public void insertMany(List<DBDocument> documents) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {

        try {
            // The driver reports insertMany failures as a MongoBulkWriteException; its partial
            // write result, per-document errors, write concern error and error labels are all
            // passed on.
            mongoCollection.insertMany(documents);
        } catch (MongoBulkWriteException mwe) {
            throw new MongoDBBulkWriteException(mwe.getWriteResult(), mwe.getWriteErrors(), mwe.getWriteConcernError(), mwe.getServerAddress(), mwe.getErrorLabels());
        } catch (MongoCommandException mce) {
            throw new MongoDBCommandException(mce.getResponse(), mce.getServerAddress());
        } catch (MongoException me) {
            throw new MongoDBException(me.getMessage());
        }
    }

    /**
     * updateOptions carries settings such as upsert; with upsert set and no match, a new document
     * is inserted and the UpdateResult carries its upserted id.
     */
    public UpdateResult updateOne(DBDocument filter, DBDocument update, UpdateOptions updateOptions) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {
        try {
            return mongoCollection.updateOne(filter, update, updateOptions);
        } catch (MongoWriteException mwe) {
            throw new MongoDBWriteException(mwe.getError(), mwe.getServerAddress());
        } catch (MongoCommandException mce) {
            throw new MongoDBCommandException(mce.getResponse(), mce.getServerAddress());
        } catch (MongoException me) {
            throw new MongoDBException(me.getMessage());
        }
    }

    /**
     * Uses the driver's default options, so no upsert: if nothing matches, the matched count is 0.
     */
    public UpdateResult updateOne(DBDocument filter, DBDocument update) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {
        try {
            return mongoCollection.updateOne(filter, update);
        } catch (MongoWriteException mwe) {
            throw new MongoDBWriteException(mwe.getError(), mwe.getServerAddress());
        } catch (MongoCommandException mce) {
            throw new MongoDBCommandException(mce.getResponse(), mce.getServerAddress());
        } catch (MongoException me) {
            throw new MongoDBException(me.getMessage());
        }
    }

    /**
     * Updates every matching document; with three matches the matched count is 3, while the
     * modified count can be lower when a document already held the new values.
     */
    public UpdateResult updateMany(DBDocument filter, DBDocument update, UpdateOptions updateOptions) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {
        try {
            return mongoCollection.updateMany(filter, update, updateOptions);
        } catch (MongoWriteException mwe) {
            throw new MongoDBWriteException(mwe.getError(), mwe.getServerAddress());
        } catch (MongoCommandException mce) {
            throw new MongoDBCommandException(mce.getResponse(), mce.getServerAddress());
        } catch (MongoException me) {
            throw new MongoDBException(me.getMessage());
        }

    }

    public UpdateResult updateMany(DBDocument filter, DBDocument update) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {
        try {
            return mongoCollection.updateMany(filter, update);
        } catch (MongoWriteException mwe) {
            throw new MongoDBWriteException(mwe.getError(), mwe.getServerAddress());
        } catch (MongoCommandException mce) {
            throw new MongoDBCommandException(mce.getResponse(), mce.getServerAddress());
        } catch (MongoException me) {
            throw new MongoDBException(me.getMessage());
        }
    }

    /**
     * Accepts any Bson filter, such as one built with the driver's Filters helpers.
     */
    public UpdateResult updateOne(Bson filter, DBDocument update) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {
        try {
            return mongoCollection.updateOne(filter, update);
        } catch (MongoWriteException mwe) {
            throw new MongoDBWriteException(mwe.getError(), mwe.getServerAddress());
        } catch (MongoCommandException mce) {
            throw new MongoDBCommandException(mce.getResponse(), mce.getServerAddress());
        } catch (MongoException me) {
            throw new MongoDBException(me.getMessage());
        }
    }

    /**
     * Removes at most one matching document, so the deleted count is 0 or 1.
     */
    public DeleteResult deleteOne(DBDocument filter) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {
        try {
            return mongoCollection.deleteOne(filter);
        } catch (MongoWriteException mwe) {
            throw new MongoDBWriteException(mwe.getError(), mwe.getServerAddress());
        } catch (MongoCommandException mce) {
            throw new MongoDBCommandException(mce.getResponse(), mce.getServerAddress());
        } catch (MongoException me) {
            throw new MongoDBException(me.getMessage());
        }
    }

    /**
     * The replacement is a whole document, not update operators: fields absent from it disappear
     * from the stored document, while its _id stays.
     */
    public UpdateResult replaceOne(Bson filter, DBDocument replacement) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {
        try {
            return mongoCollection.replaceOne(filter, replacement);
        } catch (MongoWriteException mwe) {
            throw new MongoDBWriteException(mwe.getError(), mwe.getServerAddress());
        } catch (MongoCommandException mce) {
            throw new MongoDBCommandException(mce.getResponse(), mce.getServerAddress());
        } catch (MongoException me) {
            throw new MongoDBException(me.getMessage());
        }
    }

    /**
     * An empty DBDocument matches, and so deletes, every document in the collection.
     */
    public DeleteResult deleteMany(DBDocument dbDocument) throws MongoDBWriteException, MongoDBCommandException, MongoDBException {
		try {
        	return mongoCollection.deleteMany(dbDocument);
		}catch (MongoWriteException mwe) {
			throw new MongoDBWriteException(mwe.getError(), mwe.getServerAddress());
		}catch (MongoCommandException mce) {
			throw new MongoDBCommandException(mce.getResponse(),mce.getServerAddress());
		}catch (MongoException me) {
					throw new MongoDBException(me.getMessage());
		}
	}

    public DBDocument findOneAndDelete(Bson filter) {
        // Collections opened through Database hold Document, so the result is copied into a
        // DBDocument; null means nothing matched. Driver exceptions here are not converted.
        Object result = mongoCollection.findOneAndDelete(filter);
        if (result != null) {
            return new DBDocument((Document) result);
        }
        return null;
    }

    public void drop() {
        mongoCollection.drop();
    }

    /**
     * Each DBDocument is one pipeline stage, applied in list order; nothing runs until the
     * returned AggregateIterable is iterated.
     */
    public AggregateIterable aggregate(List<DBDocument> pipeline) {
        return new AggregateIterable(mongoCollection.aggregate(pipeline));
    }

    public CodecRegistry getCodecRegistry() {
        return mongoCollection.getCodecRegistry();
    }

    /**
     * Only this wrapper switches to w, e.g. w=2 waits for acknowledgement from two members; other
     * Collection wrappers over the same collection keep their own setting.
     */
    public void withWriteConcern(int w) {
        WriteConcern wc = new WriteConcern(w);
        wc.withW(w);
        // the driver returns a new collection instance carrying the write concern
        mongoCollection = mongoCollection.withWriteConcern(wc);
    }

    /**
     * Returns the index name, the one set with IndexOptions.name or else one derived from the
     * keys; indexOptions must be non-null since its driver options are read directly.
     */
    public String createIndex(DBDocument keys, IndexOptions indexOptions) {
        return mongoCollection.createIndex(keys, indexOptions.getIndexOptions());
    }
}
