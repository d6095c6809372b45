/*
 * Holds everything the server reported for a partly failed bulk write, fixed at construction and
 * handed back unchanged by the getters.
 */
package com.alnotro.mongodb.exceptions;

import com.mongodb.ServerAddress;
import com.mongodb.bulk.BulkWriteError;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.bulk.WriteConcernError;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A bulk write that failed in part. The partial result tells which documents were written; the
 * message joins the server's messages for the failed documents and the write concern error.
 */
public class MongoDBBulkWriteException extends MongoDBException {

	private static final long serialVersionUID = 1L;

	/**
	 * In CollectionTest an ordered insert that fails on its second document still reports the
	 * first document's insert here, at index 0.
	 */
	private final BulkWriteResult writeResult;
	private final List<BulkWriteError> writeErrors;
	private final WriteConcernError writeConcernError;
	private final ServerAddress serverAddress;
	private final Set<String> errorLabels;

	public MongoDBBulkWriteException(BulkWriteResult writeResult, List<BulkWriteError> writeErrors,
			WriteConcernError writeConcernError, ServerAddress serverAddress, Set<String> errorLabels) {
		// writeErrors must not be null because it is streamed, while writeConcernError may be
		// null. For example, messages "E1" and "E2" with concern message "W" give "E1; E2 W". No
		// write errors and no concern error give an empty message.
		super(writeErrors.stream().map(BulkWriteError::getMessage).collect(Collectors.joining("; "))
				+ (writeConcernError == null ? "" : " " + writeConcernError.getMessage()));
		this.writeResult = writeResult;
		this.writeErrors = writeErrors;
		this.writeConcernError = writeConcernError;
		this.serverAddress = serverAddress;
		this.errorLabels = errorLabels;
	}

	public BulkWriteResult getWriteResult() {
		return writeResult;
	}

	public List<BulkWriteError> getWriteErrors() {
		return writeErrors;
	}

	public WriteConcernError getWriteConcernError() {
		return writeConcernError;
	}

	public ServerAddress getServerAddress() {
		return serverAddress;
	}

	public Set<String> getErrorLabels() {
		return errorLabels;
	}
}
