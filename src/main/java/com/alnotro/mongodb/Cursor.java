package com.alnotro.mongodb;

import com.mongodb.client.MongoCursor;

import org.bson.Document;

public class Cursor {

	private MongoCursor mongoCursor;
	
	public Cursor() {

	}
	public Cursor(MongoCursor mongoCursor) {
		this.mongoCursor = mongoCursor;
	}

	public boolean hasNext() {
		return mongoCursor.hasNext();
	}

	/**
	 * Casts each result to Document; use next for iterables of other types, such as the names from
	 * listCollectionNames.
	 */
	public DBDocument nextDocument() {
		return new DBDocument((Document)mongoCursor.next());
	}
	
	public Object next() {
		return mongoCursor.next();
	}

	/**
	 * Releases the driver cursor, and with it the server's, when the results are not read to the end.
	 */
	public void close() {
		mongoCursor.close();
	}
}
