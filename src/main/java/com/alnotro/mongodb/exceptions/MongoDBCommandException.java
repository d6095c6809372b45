package com.alnotro.mongodb.exceptions;

import com.mongodb.ServerAddress;

import org.bson.BsonDocument;
import org.bson.BsonString;

/**
 * A command the server refused; the message is the server's errmsg, and the whole reply is kept.
 */
public class MongoDBCommandException extends MongoDBException {

	private static final long serialVersionUID = 1L;

	private final BsonDocument response;
	private final ServerAddress serverAddress;

	public MongoDBCommandException(BsonDocument response, ServerAddress serverAddress) {
		super(response.getString("errmsg", new BsonString("")).getValue());
		this.response = response;
		this.serverAddress = serverAddress;
	}

	public BsonDocument getResponse() {
		return response;
	}

	public ServerAddress getServerAddress() {
		return serverAddress;
	}
}
