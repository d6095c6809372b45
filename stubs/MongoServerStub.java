/*
 * Stand-in for a MongoDB server: starts the in-memory server of mongo-java-server (memory backend),
 * which speaks the MongoDB wire protocol, on localhost. The port is the first argument, 27017 when
 * none. It keeps serving until it is stopped, and its data is lost then.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoServerStub {

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("localhost", port);
		System.out.println("listening on mongodb://localhost:" + port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		Thread.currentThread().join();
	}
}
