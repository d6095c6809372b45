/*
 * Wraps a driver database, opening collections with Document as their class so Collection can copy
 * results into DBDocument, and copying command replies into DBDocument as well.
 */
package com.alnotro.mongodb;

import com.mongodb.client.MongoDatabase;

import org.bson.Document;

public class Database {
	private MongoDatabase mongoDatabase;

	public Database() {
	}

	public Database(MongoDatabase mongoDatabase) {
		this.mongoDatabase = mongoDatabase;
	}

	public Collection getCollection(String collectionName) {
		return new Collection(mongoDatabase.getCollection(collectionName, Document.class));
	}

	public DBDocument runCommand(DBDocument command) {	
		return new DBDocument(mongoDatabase.runCommand(command));
    }

	public MongoIterable listCollectionNames() {
		return new MongoIterable(mongoDatabase.listCollectionNames());
	}

	public void drop() {
		mongoDatabase.drop();
	}

}
