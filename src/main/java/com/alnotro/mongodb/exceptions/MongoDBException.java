package com.alnotro.mongodb.exceptions;

/**
 * Base of this package's exceptions. Unchecked, so wrappers such as MongoIterable.iterator can
 * throw it without declaring it.
 */
public class MongoDBException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MongoDBException(String message) {
		super(message);
	}
}
