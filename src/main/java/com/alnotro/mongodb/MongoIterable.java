/*
 * Wraps a driver iterable so it returns Cursor objects and raises MongoDBException carrying only
 * the driver's message.
 */
package com.alnotro.mongodb;

import com.mongodb.MongoException;
import com.alnotro.mongodb.exceptions.MongoDBException;

public class MongoIterable {

	private com.mongodb.client.MongoIterable mongoIterable;
	
	public MongoIterable() {

	}
	public MongoIterable(com.mongodb.client.MongoIterable mongoIterable) {
		this.mongoIterable = mongoIterable;
	}
	/**
	 * Collection names are Strings, so read them with Cursor.next; nextDocument casts each element
	 * to Document.
	 */
	public Cursor iterator() {
		try {
			return new Cursor(mongoIterable.iterator());
		}catch (MongoException e) {
			throw new MongoDBException(e.getMessage());
		}
	}

}
