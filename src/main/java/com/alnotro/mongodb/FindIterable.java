/*
 * Wraps a driver find query: projection, sort, skip and limit change the driver iterable in place
 * and return this wrapper for chaining, and the query runs only when iterator, first or into is
 * called.
 */
package com.alnotro.mongodb;

import com.mongodb.MongoException;
import com.mongodb.MongoQueryException;
import com.alnotro.mongodb.exceptions.MongoDBException;
import com.alnotro.mongodb.exceptions.MongoDBQueryException;

import org.bson.Document;
import org.bson.conversions.Bson;

public class FindIterable {

    private com.mongodb.client.FindIterable findIterable;

	public FindIterable() {
	}

	public FindIterable(com.mongodb.client.FindIterable findIterable) {
		this.findIterable = findIterable;
	}

    public FindIterable projection(Bson projection) {
        findIterable.projection(projection);
        return this;
    }

    public FindIterable sort(Bson sort) {
        findIterable.sort(sort);
        return this;
    }

    public FindIterable skip(int skip) {
        findIterable.skip(skip);
        return this;
    }

    public FindIterable limit(int limit) {
        findIterable.limit(limit);
        return this;
    }
    /**
     * Query errors keep the server response and address and are caught before the general
     * MongoException.
     */
    public Cursor iterator() throws MongoDBQueryException, MongoDBException {
        try {
            return new Cursor(findIterable.iterator());
        }catch (MongoQueryException mqe) {
            throw new MongoDBQueryException(mqe.getResponse(), mqe.getServerAddress());
        }catch(MongoException me) {
            throw new MongoDBException(me.getMessage());
        }
    }
    public DBDocument first() {
        // The driver's first() runs the query with a limit of one and returns null when nothing
        // matches.
        Object firstObj = findIterable.first();
        if (firstObj != null) {
            return new DBDocument((Document)findIterable.first());
        }
        return null;
    }

    /**
     * Adds every result to targetList as the driver's Document, not DBDocument.
     */
    public void into(java.util.Collection targetList) {
        this.findIterable.into(targetList);
    }

}
