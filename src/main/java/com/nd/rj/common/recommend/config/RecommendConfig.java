/*
 * Global mutable folder names, read when building download save paths.
 */
package com.nd.rj.common.recommend.config;

public final class RecommendConfig {
	public static String rootFolder = "";
	public static String appFolder = "";
	public static String cacheFolder = "";
	
}
