package com.gardavex;

import dealer.DealerServer;

import org.junit.After;
import org.junit.Before;

/** Tests of a signed-in Ahmedabad customer, with the dealer server stand-in running. */
abstract class SignedInTest {
	DealerServer server;

	@Before
	public void signIn() throws Exception {
		server = TestSupport.startServer("stubs/server");
		TestSupport.signIn();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
