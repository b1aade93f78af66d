/*
 * Checks MessageProducer.send against ROUTE_TABLE: for each localPlace 1-4 and sendType 1-5 it
 * compares the answer, and the route the list arrives on, with the table's cell. It also checks
 * that sendType 6, an unserializable list, localPlace 5 and a failed construction deliver nothing.
 * One Client and one consumer per route are set up once and shared by all tests, which steer
 * MessageProducer by editing the Properties objects ClientConfiguration returns.
 */
package com.draleto.cdm.pulsarClient.pulsarProducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.draleto.cdm.pulsarClient.configuration.ClientConfiguration;
import com.draleto.cdm.pulsarClient.constants.LocalPlaces;
import com.draleto.cdm.pulsarClient.constants.SendToPlaces;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.Message;
import org.apache.pulsar.client.api.ProducerAccessMode;
import org.apache.pulsar.client.api.PulsarClientException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Needs the broker of stubs/pulsar. Each route is the topic that key route + "NS_topic" of
 * pulsar.properties names.
 */
public class MessageProducerTest {

	/**
	 * The route of sendType 1-5 (columns) at localPlace 1-4 (rows); null where send answers false.
	 */
	private static final String[][] ROUTE_TABLE = {
			{"allCopy", "cdLocal", "cdxa", "cdlz", "cdwlmq"},
			{"allCopy", "cdxa", "cdxa", null, null},
			{"allCopy", "cdlz", null, "cdlz", null},
			{"allCopy", "cdwlmq", null, null, "cdwlmq"}};

	private static Client client;
	/**
	 * One subscription per route, kept for the whole class.
	 */
	private static Map<String, Consumer<byte[]>> consumers = new HashMap<>();

	@BeforeClass
	public static void subscribeToEveryRoute() throws Exception {
		client = new Client();
		// Chengdu's row holds every route.
		for (String route : ROUTE_TABLE[0]) {
			consumers.put(route, subscribe(client, route));
		}
	}

	@AfterClass
	public static void closeClient() throws Exception {
		client.Close();
	}

	@After
	public void restoreLocalPlace() {
		// Without this, a test that sets another site would leave later tests running as that
		// site, or as the unknown site 5.
		ClientConfiguration.readConfigProperty().setProperty("localPlace", LocalPlaces.CHENGDU);
	}

	/**
	 * A consumer of the route's topic, with a subscription of its own that starts now.
	 */
	public static Consumer<byte[]> subscribe(Client client, String route) throws Exception {
		return client.getClient().newConsumer()
				.topic(ClientConfiguration.readPulsarProperty().getProperty(route + "NS_topic"))
				.subscriptionName("test-" + UUID.randomUUID())
				.subscribe();
	}

	/**
	 * The next message's bytes read back with ObjectInputStream, or null when none comes in time.
	 */
	public static Object receiveObject(Consumer<byte[]> consumer, int seconds) throws Exception {
		// receive with a timeout answers null when the time runs out.
		Message<byte[]> message = consumer.receive(seconds, TimeUnit.SECONDS);
		if (null == message) {
			return null;
		}
		consumer.acknowledge(message);
		return new ObjectInputStream(new ByteArrayInputStream(message.getData())).readObject();
	}

	@Test
	public void eachSiteSendsEachTypeToItsRouteOrAnswersFalse() throws Exception {
		for (int site = 1; site <= 4; site++) {
			ClientConfiguration.readConfigProperty().setProperty("localPlace", String.valueOf(site));
			MessageProducer producer = new MessageProducer();
			for (int sendType = 1; sendType <= 5; sendType++) {
				// For example, site 2 with sendType 2 reads row 1, column 1, route "cdxa"; site 2
				// with sendType 4 reads null, so send must answer false.
				String route = ROUTE_TABLE[site - 1][sendType - 1];
				String cell = "localPlace " + site + ", sendType " + sendType;
				// The list carries its cell label, so a message from another cell arriving on this
				// route compares unequal.
				List<Object> objectList = new ArrayList<>(Arrays.asList(cell, sendType));

				assertEquals(cell, null != route, producer.send(sendType, objectList));
				if (null != route) {
					assertEquals(cell, objectList, receiveObject(consumers.get(route), 10));
				}
			}
		}
	}

	@Test
	public void unknownSendTypeOrSiteAndUnserializableListSendNothing() throws Exception {
		MessageProducer producer = new MessageProducer();
		assertFalse(producer.send(6, new ArrayList<>(Arrays.asList("a"))));

		List<Object> unserializable = new ArrayList<>(Arrays.asList("a", new Object()));
		try {
			assertFalse(producer.send(SendToPlaces.ALLCOPY, unserializable));
		} catch (RuntimeException expected) {
			// Failing with an unchecked exception is as good as answering false.
		}
		// Two seconds without a message on allCopy shows that neither the rejected nor the
		// unserializable list reached it.
		assertNull(receiveObject(consumers.get("allCopy"), 2));

		ClientConfiguration.readConfigProperty().setProperty("localPlace", "5");
		// localPlace 5 has no row in the table, and construction itself must throw.
		assertThrows(Exception.class, MessageProducer::new);
	}

	@Test
	public void aFailedConstructionClosesTheProducersItMade() throws Exception {
		Properties pulsarProperties = ClientConfiguration.readPulsarProperty();
		String allCopyTopic = pulsarProperties.getProperty("allCopyNS_topic");
		String cdwlmqTopic = pulsarProperties.getProperty("cdwlmqNS_topic");
		// A topic of its own, so no producer left over from other tests blocks the exclusive
		// producer below.
		String freshTopic = allCopyTopic + "-" + UUID.randomUUID();
		pulsarProperties.setProperty("allCopyNS_topic", freshTopic);
		// An unusable cdwlmq topic makes construction fail after the copy-all producer exists.
		pulsarProperties.setProperty("cdwlmqNS_topic", "persistent://no-namespace");
		try {
			assertThrows(PulsarClientException.class, MessageProducer::new);
			// An exclusive producer is refused while the copy-all producer made before the failure lives.
			client.getClient().newProducer().topic(freshTopic)
					.accessMode(ProducerAccessMode.Exclusive).create().close();
		} finally {
			// Restored in finally so later tests use the usual topics even when an assertion
			// fails.
			pulsarProperties.setProperty("allCopyNS_topic", allCopyTopic);
			pulsarProperties.setProperty("cdwlmqNS_topic", cdwlmqTopic);
		}
	}
}
