/*
 * Sends an object list to Pulsar through one lazily built, shared MessageProducer. The send type
 * picks the destination. A false result covers both a producer that could not be built and a
 * failed send.
 */
package com.draleto.cdm.pulsarClient;

import com.draleto.cdm.pulsarClient.pulsarProducer.MessageProducer;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 向Pulsar服务发送消息
 */
public class PulsarServiceClient {

    
    private static final Logger logger = Logger.getLogger(PulsarServiceClient.class);
    
    /**
     * Shared by every instance and null until the first build succeeds.
     */
    private static MessageProducer messageProducer = null;

    /**
     * 向Pulsar服务发送消息。
     * @param sendType :1,全部拷贝至成都；2，拷贝至本地；3，拷贝至西安；4，拷贝至兰州；5，拷贝至乌鲁木齐。
     * @param objectList ：发送内容。
     * @return ：发送是否成功。
     */
    public boolean pulsarSend(int sendType, List<Object> objectList){
        if(null == getMessageProducer()){
            logger.error("messageProducer is null.");
            return false;
        }
        
        return getMessageProducer().send(sendType, objectList);
    }
    
    /**
     * 获取pulsar消息发送对象，单例模式。
     */
    private static synchronized MessageProducer getMessageProducer(){
        // A failed build leaves the field null, so the next call tries again instead of keeping
        // the failure.
        if(null == messageProducer){
            try {
                messageProducer = new MessageProducer();
            } catch (Exception e) {
                logger.error("MessageProducer init failed:" + e);
            }
        }
        return messageProducer;
    }
}
