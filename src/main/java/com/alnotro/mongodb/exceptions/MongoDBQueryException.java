package com.alnotro.mongodb.exceptions;

import com.mongodb.ServerAddress;

import org.bson.BsonDocument;

/**
 * A query the server refused, such as a filter with an unknown operator.
 */
public class MongoDBQueryException extends MongoDBCommandException {

	private static final long serialVersionUID = 1L;

	public MongoDBQueryException(BsonDocument response, ServerAddress serverAddress) {
		super(response, serverAddress);
	}
}
