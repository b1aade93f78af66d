/*
 * Checks that a producer built on the Client's underlying client for the allCopy topic connects,
 * that MessageProducer.close disconnects it, and that Client.Close leaves the underlying client
 * closed.
 */
package com.draleto.cdm.pulsarClient.pulsarProducer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draleto.cdm.pulsarClient.configuration.ClientConfiguration;

import org.apache.pulsar.client.api.Producer;
import org.junit.Test;

/**
 * Needs the broker of stubs/pulsar.
 */
public class ClientTest {

	@Test
	public void clientConnectsAndClosesAndMessageProducerClosesAProducer() throws Exception {
		Client client = new Client();
		Producer<byte[]> producer = client.getClient().newProducer()
				.topic(ClientConfiguration.readPulsarProperty().getProperty("allCopyNS_topic"))
				.create();
		assertTrue(producer.isConnected());

		new MessageProducer().close(producer);
		// Polls up to 100 times every 100 ms, about ten seconds, so a disconnect that lands after
		// close returns still passes.
		for (int i = 0; i < 100 && producer.isConnected(); i++) {
			Thread.sleep(100);
		}
		assertFalse(producer.isConnected());

		client.Close();
		assertTrue(client.getClient().isClosed());
	}
}
