/*
 * Holds the mod id and display name, plus a shared SLF4J logger named after MOD_NAME that
 * UrlHolder uses to report file errors.
 */
package net.zalmetia.menma.menmasupdater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {

	public static final String MOD_ID = "menmasupdater";
	public static final String MOD_NAME = "Menma's Updater";
	public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

}
