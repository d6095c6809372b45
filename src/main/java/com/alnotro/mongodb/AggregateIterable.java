/*
 * Wraps a driver aggregation result so callers get Cursor objects and this package's exception
 * types; options set here only configure the pipeline, which the driver runs when iterator() is
 * called.
 */
package com.alnotro.mongodb;

import com.mongodb.MongoException;
import com.mongodb.MongoQueryException;
import com.alnotro.mongodb.exceptions.MongoDBException;
import com.alnotro.mongodb.exceptions.MongoDBQueryException;

public class AggregateIterable {
	private com.mongodb.client.AggregateIterable aggregateIterable;
	public AggregateIterable() {

	}
	public AggregateIterable(com.mongodb.client.AggregateIterable aggregateIterable) {
		this.aggregateIterable = aggregateIterable;
	}
	public Cursor iterator() throws MongoDBQueryException, MongoDBException {
		try {
			return new Cursor(aggregateIterable.iterator());
		} 
		catch (MongoQueryException mqe) {
			// A query error keeps the server response and address, and must be caught before
			// MongoException, its superclass.
			throw new MongoDBQueryException(mqe.getResponse(), mqe.getServerAddress());
		}
		catch (MongoException me) {
			throw new MongoDBException(me.getMessage());
		}
	}
	public AggregateIterable allowDiskUse(boolean allowDiskUse) {
		aggregateIterable.allowDiskUse(allowDiskUse); 
		return this;
	}

}
