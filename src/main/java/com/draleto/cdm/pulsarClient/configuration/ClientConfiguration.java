/*
 * Loads two classpath property files once each and caches them in static fields, so later calls
 * return the same Properties object. A failed load returns null and caches nothing, so the next
 * call retries.
 */
package com.draleto.cdm.pulsarClient.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ClientConfiguration {

	private static final Logger logger = Logger.getLogger(ClientConfiguration.class);
	
	private static Properties pulsarProperties = null;
	private static Properties configProperties = null;
	
	
    /**
     * 读取pulsar.properties配置文件。
     */
    public static synchronized Properties readPulsarProperty(){
    	
    	if(null != pulsarProperties){
    		return pulsarProperties;
    	}
    	
    	// getResourceAsStream returns null when the file is missing, and load then throws
    	// NullPointerException, which the catch handles like an I/O error.
    	try (InputStream inputStream = ClientConfiguration.class.getResourceAsStream("/pulsar.properties")) {
    		pulsarProperties = new Properties();
            pulsarProperties.load(inputStream);
        }catch(IOException | NullPointerException e){
			logger.error("Read pulsar.properties failed:" + e);
			// Reset so a partly loaded object is never cached.
			pulsarProperties = null;
		}
			
         	return pulsarProperties;
    }
    
    
    /**
     * 读取config.properties配置文件。
     */
    public static synchronized Properties readConfigProperty() {
    	
    	if(null != configProperties){
    		return configProperties;
    	}
    	
    	try (InputStream inputStream = ClientConfiguration.class.getResourceAsStream("/config.properties")) {
    		configProperties = new Properties();
            configProperties.load(inputStream);
        } catch(IOException | NullPointerException e){
			logger.error("Read config.properties failed:" + e);
			configProperties = null;
		}

        return configProperties;
    }
}
