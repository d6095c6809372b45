package com.alnotro.mongodb;

import com.mongodb.MongoException;
import com.mongodb.MongoQueryException;
import com.alnotro.mongodb.exceptions.MongoDBException;
import com.alnotro.mongodb.exceptions.MongoDBQueryException;

public class AggregateIterable {
	private com.mongodb.client.AggregateIterable aggreagteIterable;
	public AggregateIterable() {

	}
	public AggregateIterable(com.mongodb.client.AggregateIterable aggreagteIterable) {
		this.aggreagteIterable = aggreagteIterable;
	}
	/**
	 * MongoQueryException is caught first because it is a subtype of MongoException; any other
	 * driver failure keeps only its message.
	 */
	public Cursor iterator() throws MongoDBQueryException, MongoDBException {
		try {
			return new Cursor(aggreagteIterable.iterator());
		} 
		catch (MongoQueryException mqe) {
			throw new MongoDBQueryException(mqe.getResponse(), mqe.getServerAddress());
		}
		catch (MongoException me) {
			throw new MongoDBException(me.getMessage());
		}
	}
	/**
	 * Changes the driver iterable in place and returns this wrapper so calls can chain before
	 * iterator.
	 */
	public AggregateIterable allowDiskUse(boolean allowDiskUse) {
		aggreagteIterable.allowDiskUse(allowDiskUse); 
		return this;
	}

}
