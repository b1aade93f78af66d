/*
 * Checks that readConfigProperty answers null while config.properties is moved aside, and that the
 * next call after the file is back loads it and reports localPlace as Chengdu, so a null result is
 * not kept as the cached value.
 */
package com.draleto.cdm.pulsarClient.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draleto.cdm.pulsarClient.constants.LocalPlaces;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Moves config.properties out of the built classpath for a while.
 */
public class ClientConfigurationTest {

	@Test
	public void aMissingFileAnswersNullAndIsReadOnceItIsBack() throws Exception {
		Path file = Paths.get(ClientConfiguration.class.getResource("/config.properties").toURI());
		Path aside = file.resolveSibling("config.properties.aside");
		Field cache = ClientConfiguration.class.getDeclaredField("configProperties");
		cache.setAccessible(true);
		// Clearing the static cache makes the first call go to the file instead of a copy an
		// earlier test loaded.
		cache.set(null, null);

		Files.move(file, aside);
		try {
			assertNull(ClientConfiguration.readConfigProperty());
		} finally {
			Files.move(aside, file);
		}
		assertEquals(LocalPlaces.CHENGDU, ClientConfiguration.readConfigProperty().getProperty("localPlace"));
	}
}
