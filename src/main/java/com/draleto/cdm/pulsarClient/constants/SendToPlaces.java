/*
 * Send-type codes passed to pulsarSend, each picking a destination topic; CHENGDU means the
 * current site's own local link.
 */
package com.draleto.cdm.pulsarClient.constants;

public class SendToPlaces {
	

	/**
	 * 全部拷贝至成都。
	 */
	public static final int ALLCOPY  = 1;
	
	/**
     * 拷贝至本地。
     */
    public static final int CHENGDU  = 2;
    
    /**
     * 拷贝至西安。
     */
    public static final int XIAN     = 3;
    
    /**
     * 拷贝至兰州。
     */
    public static final int LANZHOU  = 4;
    
    /**
     * 拷贝至乌鲁木齐。
     */
    public static final int WULUMUQI = 5;
	
}
