/*
 * Builds a MongoClient from a connection string, with a codec registry that can also encode plain
 * Java objects, and hands out Database wrappers over it; closing the Client closes the one driver
 * client that every Database and Collection obtained from it uses.
 */
package com.alnotro.mongodb;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import java.io.Closeable;

import org.bson.codecs.configuration.CodecRegistries;
import org.bson.codecs.configuration.CodecRegistry;
import org.bson.codecs.pojo.PojoCodecProvider;

public class Client implements Closeable {
	private MongoClient mongoClient;

	/**
	 * Both constructors are private, so create is the only way to obtain a Client.
	 */
	private Client() {
    }
	private Client(MongoClient mongoClient) {
		this.mongoClient = mongoClient;
	}
	public MongoClient getMongoClient() {
		return mongoClient;
	}
	public static Client create(String connectionUrl) {
		
		// Driver defaults come first, so types they know keep their standard codecs and only other
		// classes fall through to automatic POJO mapping.
		CodecRegistry pojoCodecRegistry = CodecRegistries.fromRegistries(MongoClientSettings.getDefaultCodecRegistry(),
				CodecRegistries.fromProviders(PojoCodecProvider.builder().automatic(true).build()));
		ConnectionString connectionString = new ConnectionString(connectionUrl); 
		MongoClientSettings settings = MongoClientSettings.builder()
				                       .codecRegistry(pojoCodecRegistry)
				                       .applyConnectionString(connectionString)
				                       .build();
		return new Client(MongoClients.create(settings));
	}
	public Database getDatabase(String databaseName) {
		return new Database(mongoClient.getDatabase(databaseName));
	}


	public void close() {
		mongoClient.close();

	}

}
