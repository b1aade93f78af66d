package com.draleto.cdm.pulsarClient.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

import org.apache.log4j.Logger;

public class ByteArrayUtils {

	private static final Logger logger = Logger.getLogger(ByteArrayUtils.class);

	/**
	 * 对象转字节数组。Java serialization, so a consumer reads the object back with
	 * ObjectInputStream.
	 * 
	 * @param obj:要转换的对象，及其所含的对象都须可序列化。
	 * @return
	 * @throws UncheckedIOException when obj, or an object it holds, cannot be serialized.
	 */
	public static byte[] objectToBytes(Object obj) {

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try (ObjectOutputStream objectStream = new ObjectOutputStream(byteStream)) {
			objectStream.writeObject(obj);
		} catch (IOException e) {
			logger.error("Object to bytes failed:" + e);
			throw new UncheckedIOException(e);
		}
		return byteStream.toByteArray();
	}
}
