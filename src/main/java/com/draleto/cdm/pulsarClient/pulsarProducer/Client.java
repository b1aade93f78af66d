/*
 * Wraps one PulsarClient built from the pulsarUrl entry of pulsar.properties. The constructor
 * builds the client at once, producers are created from getClient, and Close shuts it down.
 */
package com.draleto.cdm.pulsarClient.pulsarProducer;

import com.draleto.cdm.pulsarClient.configuration.ClientConfiguration;

import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.PulsarClientException;

public class Client {
	
	private PulsarClient client;
	private String ClusterUrl;
	
	public Client() throws PulsarClientException {
		//获取集群地址
		ClusterUrl = ClientConfiguration.readPulsarProperty().get("pulsarUrl").toString();
		//初始化客户端
		client = PulsarClient.builder()
				.serviceUrl(ClusterUrl)
				.build();
	}
	
	public PulsarClient getClient() {
		return client;
		
	}
	
	public void Close() throws PulsarClientException {
		client.close();
		
	}
}
