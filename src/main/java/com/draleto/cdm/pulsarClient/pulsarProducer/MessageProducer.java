/*
 * Builds the Pulsar producers a deployment site needs and routes each send to one of them. The
 * localPlace config value decides which topics get producers: the Chengdu site builds all five,
 * and every other site builds the all-copy producer plus its own link to Chengdu. send maps the
 * send type and site to a producer, serializes the list and publishes it synchronously. Routing
 * and send failures return false instead of throwing.
 */
package com.draleto.cdm.pulsarClient.pulsarProducer;

import com.draleto.cdm.pulsarClient.configuration.ClientConfiguration;
import com.draleto.cdm.pulsarClient.constants.LocalPlaces;
import com.draleto.cdm.pulsarClient.constants.SendToPlaces;
import com.draleto.cdm.pulsarClient.util.ByteArrayUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.pulsar.client.api.CompressionType;
import org.apache.pulsar.client.api.MessageId;
import org.apache.pulsar.client.api.Producer;
import org.apache.pulsar.client.api.PulsarClientException;

public class MessageProducer {
	
	private static final Logger logger = Logger.getLogger(MessageProducer.class);

	/**
	 * Field initializers run before the constructor body, so a missing key or non-numeric value
	 * throws before the client is built, outside the try below. The same value is used as
	 * milliseconds for batching and as seconds for the send timeout: a value of 10 lets a batch
	 * wait up to 10 ms, and a send fails after 10 s.
	 */
	private int timeOutValue = Integer.parseInt(ClientConfiguration.readConfigProperty().get("PulsarSendTimeOutValue").toString());

	// 配置项，本地系统部署地点:[1-=成都;2-=西安;3-=兰州;4-=乌鲁木齐]
	private String localPlace = ClientConfiguration.readConfigProperty().get("localPlace").toString();

	private Client client;

	/**
	 * Which of these are non-null depends on localPlace; they are set only in the constructor.
	 */
	private Producer<byte[]> allCopyProducer;
	private Producer<byte[]> cdLocalProducer;
	private Producer<byte[]> cdxaProducer;
	private Producer<byte[]> cdlzProducer;
	private Producer<byte[]> cdwlmqProducer;

	/**
	 * 构造函数。
	 * 
	 * @throws Exception
	 */
	public MessageProducer() throws Exception {

		client = new Client();

		// Example: localPlace "3" builds only the all-copy and Lanzhou-link producers and leaves
		// the other three null.
		try {
			// 确定使用哪种部署模式，并初始化生产者
			if (localPlace.equals(LocalPlaces.CHENGDU)) {// 成都模式

				// 华为云成都-全部PUSH
				allCopyProducer = createProducer(ClientConfiguration.readPulsarProperty().get("allCopyNS_topic").toString());

				// 华为云成都-本地PUSH
				cdLocalProducer = createProducer(ClientConfiguration.readPulsarProperty().get("cdLocalNS_topic").toString());
			
				// 华为云成都-西安PUSH
				cdxaProducer = createProducer(ClientConfiguration.readPulsarProperty().get("cdxaNS_topic").toString());
			
				// 华为云成都-兰州PUSH
				cdlzProducer = createProducer(ClientConfiguration.readPulsarProperty().get("cdlzNS_topic").toString());

				// 华为云成都-乌鲁木齐PUSH
				cdwlmqProducer = createProducer(ClientConfiguration.readPulsarProperty().get("cdwlmqNS_topic").toString());

			} else if (localPlace.equals(LocalPlaces.XIAN)) {// 西安模式

				// 成都项目一体机-西安项目一体机PUSH
				allCopyProducer = createProducer(ClientConfiguration.readPulsarProperty().get("allCopyNS_topic").toString());
			
				//华为云西安-华为云成都PUSH
				cdxaProducer = createProducer(ClientConfiguration.readPulsarProperty().get("cdxaNS_topic").toString());

			} else if (localPlace.equals(LocalPlaces.LANZHOU)) {// 兰州模式

				// 成都项目一体机-兰州项目一体机PUSH
				allCopyProducer = createProducer(ClientConfiguration.readPulsarProperty().get("allCopyNS_topic").toString());

				//华为云兰州-华为云成都PUSH
				cdlzProducer = createProducer(ClientConfiguration.readPulsarProperty().get("cdlzNS_topic").toString());

			} else if (localPlace.equals(LocalPlaces.WULUMUQI)) {// 乌鲁木齐模式

				// 成都项目一体机-乌鲁木齐项目一体机PUSH
				allCopyProducer = createProducer(ClientConfiguration.readPulsarProperty().get("allCopyNS_topic").toString());

				// 华为云乌鲁木齐-华为成都云PUSH
				cdwlmqProducer = createProducer(ClientConfiguration.readPulsarProperty().get("cdwlmqNS_topic").toString());

			} else {
				// Any value other than the four codes ends here; the catch below still closes the
				// client before the exception reaches the caller.
				logger.error("localPlace config error. localPlace=" + localPlace);
				throw new Exception("localPlace config error.");
			}
		} catch (Exception e) {
			// Closing the client also closes the producers it made, so a failed construction leaves none open.
			client.Close();
			throw e;
		}

	}

	/**
	 * 创建producer。
	 * 
	 * @param topic:生产者发送的Topic。
	 * @return
	 * @throws PulsarClientException
	 */
	private Producer<byte[]> createProducer(String topic) throws PulsarClientException {

		// 初始化生产者
		return client.getClient().newProducer()
				// 选择Topic
				.topic(topic)
				// 启动消息压缩
				.compressionType(CompressionType.LZ4)
				// 分批发送消息,毫秒内发送消息报文做逻辑合并
				.batchingMaxPublishDelay(timeOutValue, TimeUnit.MILLISECONDS)
				// 超时参数为发送消息超时时间
				.sendTimeout(timeOutValue, TimeUnit.SECONDS)
				// 设置生产者队列中接收到的最大等待消息数
				.maxPendingMessages(1)
				// 启用生产者队列满时阻塞消息发布,发布超时异常
				.blockIfQueueFull(true)
				// create producer.
				.create();
	}

	/**
	 * 发送消息。
	 * 
	 * @param producer
	 * @param data:消息体二进制
	 */
	public boolean sendMessage(Producer<byte[]> producer, byte[] data) {

		// Guards direct callers, because send only picks producers that this site's constructor
		// built.
		if (null == producer) {
			logger.error("producer is null.");
			return false;
		}

		// build msg.
		//所发送的消息体要是二进制byte[]
		MessageId msgId = null;
		try {
			// Blocks until the broker acknowledges or the send timeout passes. With one pending
			// message allowed and blockIfQueueFull set, a concurrent send waits for the queue slot
			// instead of failing.
			msgId = producer.send(data);
		} catch (PulsarClientException e) {
			// Failures, including the timeout, become a false return rather than an exception.
			logger.error("Message send failed: \n " + e.toString() + " \n");
			return false;
		}

		logger.debug("Message with ID " + msgId + " successfully sent\n");
		return true;
	}

	/**
	 * 关闭producer。
	 * 
	 * @param producer
	 */
	public void close(Producer<byte[]> producer) {

		// Returns before the producer is closed; the log line runs only if closing completes
		// normally.
		producer.closeAsync().thenRun(() -> {
			logger.info("Producer closed\n");
		});

	}

	/**
	 * 发送(字节流)数据。
	 * 
	 * @param sendType:1,全部拷贝至成都；2，拷贝至本地；3，拷贝至西安；4，拷贝至兰州；5，拷贝至乌鲁木齐。
	 * @param objectList:要发送的(字节流)数据链表。
	 * @return
	 */
	public boolean send(int sendType, List<Object> objectList) {

		Producer<byte[]> producer = null;

		// Works at every site, since every mode builds the all-copy producer.
		if (SendToPlaces.ALLCOPY == sendType) {

			producer = allCopyProducer;

		} else if (SendToPlaces.CHENGDU == sendType) {

			// Chengdu uses its local topic, and other sites use their link to Chengdu; for
			// example, localPlace "4" with sendType 2 picks cdwlmqProducer.
			if (localPlace.equals(LocalPlaces.CHENGDU)) {
				producer = cdLocalProducer;
			} else if (localPlace.equals(LocalPlaces.XIAN)) {
				producer = cdxaProducer;
			} else if (localPlace.equals(LocalPlaces.LANZHOU)) {
				producer = cdlzProducer;
			} else if (localPlace.equals(LocalPlaces.WULUMUQI)) {
				producer = cdwlmqProducer;
			} else {
				logger.error("Faild: sendType = " + sendType + ", localPlace = " + localPlace);
				return false;
			}

		} else if (SendToPlaces.XIAN == sendType) {

			// A city route is allowed only from that city or from Chengdu, the two sites that
			// build its producer; sendType 3 at localPlace "3" returns false.
			if (localPlace.equals(LocalPlaces.XIAN) || localPlace.equals(LocalPlaces.CHENGDU)) {
				producer = cdxaProducer;
			} else {
				logger.error("Faild: sendType = " + sendType + ", localPlace = " + localPlace);
				return false;
			}

		} else if (SendToPlaces.LANZHOU == sendType) {

			if (localPlace.equals(LocalPlaces.LANZHOU) || localPlace.equals(LocalPlaces.CHENGDU)) {
				producer = cdlzProducer;
			} else {
				logger.error("Faild: sendType = " + sendType + ", localPlace = " + localPlace);
				return false;
			}

		} else if (SendToPlaces.WULUMUQI == sendType) {

			if (localPlace.equals(LocalPlaces.WULUMUQI) || localPlace.equals(LocalPlaces.CHENGDU)) {
				producer = cdwlmqProducer;
			} else {
				logger.error("Faild: sendType = " + sendType + ", localPlace = " + localPlace);
				return false;
			}

		} else {
			// Any code outside 1 to 5 is rejected before serializing.
			logger.error("Send type error. sendType = " + sendType);
			return false;
		}

		// Convert the objectList to byte[].
		byte[] data = ByteArrayUtils.objectToBytes(objectList);

		// The whole list goes out as one message, serialized only after a producer was chosen.
		return sendMessage(producer, data);
	}
	
}
