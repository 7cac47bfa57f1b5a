/*
 * Holds one global key string as a mutable static field.
 */
package com.nd.rj.common.recommend.config;

public class UploadConfig {
	public static String uploadVersionKey = "uploadversoin";
}
