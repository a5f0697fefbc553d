/*
 * Process-wide static switches and tuning defaults that other classes read and write directly. A
 * change applies at once to every user in the JVM. Most flags start off, while enabled starts on
 * and the numeric fields carry fixed starting values.
 */
package com.sellenia.routing;

public class GlobalSettings {

	public static boolean verbose = false;

	public static boolean traceEnabled = false;
	public static boolean useCache = false;
	public static boolean skipCuts = false;
	public static boolean strictMode = false;
	public static short maxIterations = 200;
	
	public static boolean debugOutput = false;
	
	public static int smoothingOrder = 2;
    public static double defaultWeight = 0.5;
	
    public static float minStep = 0.1f;
    public static float maxSpread = 3.0f;
    public static float spreadFactor = 1.5f;
    public static float limit = 5.0f;
    public static short blockSize = 32;
    
    public static boolean enabled = true;
}
