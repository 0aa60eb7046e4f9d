package testutil;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.ShopServer;

/** Base of the tests that talk to the shop: one stand-in server for each test class. */
public abstract class ServerTest {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ShopServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
