/*
 * Uses the library as a caller would, against the MongoDB server whose URL is the first argument.
 */
import com.alnotro.mongodb.Client;
import com.alnotro.mongodb.Collection;
import com.alnotro.mongodb.Cursor;
import com.alnotro.mongodb.DBDocument;
import com.alnotro.mongodb.Database;

import java.util.List;

public class Example {

	public static void main(String[] args) {
		// The URL comes from args[0], so running with no argument fails before any connection is
		// made. The try-with-resources closes the client when main ends, even if a call throws.
		try (Client client = Client.create(args[0])) {
			Database database = client.getDatabase("shop");
			Collection fruit = database.getCollection("fruit");
			fruit.insertMany(List.of(DBDocument.parse("{name: 'apple', kind: 'pome', price: 3}"),
					DBDocument.parse("{name: 'pear', kind: 'pome', price: 4}"),
					DBDocument.parse("{name: 'plum', kind: 'drupe', price: 2}")));
			// A null filter and sort with skip 0 and limit 0 return every document, as
			// findAndCount in the tests shows; the projection hides the _id values created by the
			// insert.
			print("inserted", fruit.find(null, new DBDocument("_id", 0), null, 0, 0).iterator());

			// Pome matches apple (3) and pear (4); sorting price descending puts pear first, and
			// limit 1 keeps only pear.
			print("found pome, dearest first, limit 1", fruit.find(new DBDocument("kind", "pome"),
					new DBDocument("_id", 0), new DBDocument("price", -1), 0, 1).iterator());

			fruit.updateOne(new DBDocument("name", "plum"), new DBDocument("$set", new DBDocument("price", 5)));
			System.out.println("updated: " + fruit.find(new DBDocument("name", "plum")).projection(new DBDocument("_id", 0)).first());

			// After the update, drupe totals 5 (plum) and pome totals 7 (3 + 4); sorting on _id
			// prints drupe first.
			print("aggregated", fruit.aggregate(List.of(DBDocument.parse("{$group: {_id: '$kind', total: {$sum: '$price'}}}"),
					DBDocument.parse("{$sort: {_id: 1}}"))).iterator());

			// Both pome documents, apple and pear, match, so the printed count is 2.
			System.out.println("deleted: " + fruit.deleteMany(new DBDocument("kind", "pome")).getDeletedCount());
			Cursor names = database.listCollectionNames().iterator();
			while (names.hasNext()) {
				System.out.println("collection: " + names.next());
			}
			// Dropping shop means a later run starts with an empty fruit collection rather than
			// adding to the old one.
			database.drop();
		}
	}

	private static void print(String what, Cursor cursor) {
		while (cursor.hasNext()) {
			System.out.println(what + ": " + cursor.nextDocument());
		}
	}
}
