/*
 * String codes for the deployment site, compared with the localPlace config value to decide which
 * producers are built and used.
 */
package com.draleto.cdm.pulsarClient.constants;

public class LocalPlaces {

    /**
     * 本地部署地点：成都。
     */
    public static final String CHENGDU  = "1";

    /**
     * 本地部署地点：西安。
     */
    public static final String XIAN     = "2";

    /**
     * 本地部署地点：兰州。
     */
    public static final String LANZHOU  = "3";
    
    /**
     * 本地部署地点：乌鲁木齐。
     */
    public static final String WULUMUQI = "4";
    
}
