/*
 * Checks end to end that pulsarSend with the copy-all send type answers true and that the list
 * reaches the topic of route "allCopy", where its Java-serialized bytes read back to an equal
 * list. It borrows the subscribe and receive helpers of MessageProducerTest.
 */
package com.draleto.cdm.pulsarClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draleto.cdm.pulsarClient.constants.SendToPlaces;
import com.draleto.cdm.pulsarClient.pulsarProducer.Client;
import com.draleto.cdm.pulsarClient.pulsarProducer.MessageProducerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pulsar.client.api.Consumer;
import org.junit.Test;

/**
 * Needs the broker of stubs/pulsar; uses the shipped settings.
 */
public class PulsarServiceClientTest {

    @Test
    public void sendsTheListToTheAllCopyTopic() throws Exception {
        Client client = new Client();
        try {
            // The consumer is made before the send, since its new subscription only sees messages
            // that come after it.
            Consumer<byte[]> consumer = MessageProducerTest.subscribe(client, "allCopy");
            List<Object> objectList = new ArrayList<>(Arrays.asList("a", "b", 3));

            assertTrue(new PulsarServiceClient().pulsarSend(SendToPlaces.ALLCOPY, objectList));
            assertEquals(objectList, MessageProducerTest.receiveObject(consumer, 10));
        } finally {
            client.Close();
        }
    }
}
