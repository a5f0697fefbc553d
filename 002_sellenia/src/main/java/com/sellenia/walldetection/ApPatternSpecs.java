package com.sellenia.walldetection;

/**
 * Interface fields are implicitly public static final, so these specs are shared constants.
 */
public interface ApPatternSpecs {
	
	/**
	 * inverseSpacing is NaN, so applyInverseSpacing on APS1 yields NaN components.
	 */
	public static final ApPatternSpec APS1 = new ApPatternSpecImpl(
			Math.sqrt(3), 1.5, Math.sqrt(3) / 2, Math.toRadians(30),
			Math.toRadians(20),
			/*scale:*/ Math.sqrt(3),
			/*height:*/ Math.sqrt(3),
			/*spacing*/ 1, /*inverseSpacing*/ Double.NaN,
			/*scaledWidth, scaledDepth*/ 0.25, 0.25,
			/*antennaCount*/ 1, /*channelCount*/ 1, /*threshold*/ 0.65, "APS_1");
	
	/**
	 * scale = √(0.4² + 0.8²) = √0.8 ≈ 0.894, and inverseSpacing is its reciprocal, ≈ 1.118.
	 */
	public static final ApPatternSpec APS2 = new ApPatternSpecImpl(
			1.6, 0.8, 0.8 / 2, Math.toRadians(0),
			Math.toRadians(70),
			/*scale:*/ Math.sqrt(Math.pow(0.8 / 2, 2) + Math.pow(0.8, 2)), 
			/*height:*/ 1.6,
			/*spacing*/ 1.25, /*inverseSpacing*/ 1 / Math.sqrt(Math.pow(0.8 / 2, 2) + Math.pow(0.8, 2)),
			/*scaledWidth, scaledDepth*/ 1.25 / 3, 1.25 / 3,
			/*antennaCount*/ 1, /*channelCount*/ 1, /*threshold*/ 0.8, "APS_2");

	public static final ApPatternSpec APS3 = new ApPatternSpecImpl(
			1, Math.sqrt(3) / 2, 0.5, Math.toRadians(0),
			Math.toRadians(70),
			/*scale:*/ 1, 
			/*height:*/ 1,
			/*spacing*/ Math.sqrt(3), /*inverseSpacing*/ 1,
			/*scaledWidth, scaledDepth*/ 0.25, 0.25,
			/*antennaCount*/ 1, /*channelCount*/ 2, /*threshold*/ 0.31, "APS_3");

}
