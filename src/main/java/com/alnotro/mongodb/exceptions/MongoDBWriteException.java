package com.alnotro.mongodb.exceptions;

import com.mongodb.ServerAddress;
import com.mongodb.WriteError;

/**
 * A single-document write failure, such as a duplicate key; the message is the server's.
 */
public class MongoDBWriteException extends MongoDBException {

	private static final long serialVersionUID = 1L;

	private final WriteError error;
	private final ServerAddress serverAddress;

	public MongoDBWriteException(WriteError error, ServerAddress serverAddress) {
		super(error.getMessage());
		this.error = error;
		this.serverAddress = serverAddress;
	}

	public WriteError getError() {
		return error;
	}

	public ServerAddress getServerAddress() {
		return serverAddress;
	}
}
