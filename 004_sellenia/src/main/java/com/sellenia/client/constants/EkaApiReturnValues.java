package com.sellenia.client.constants;

/**
 * The return codes of the card driver API (EkaWlanCardApi). Zero means success; the driver gives
 * the cause of any other code through its last-error call.
 */
public final class EkaApiReturnValues {

    public static final int EKA_OK = 0;

    private EkaApiReturnValues() {
    }

    public static boolean isSuccess(int returnValue) {
        return returnValue == EKA_OK;
    }

    /**
     * Text for a return code, as shown in logs and by the test programs.
     */
    public static String describe(int returnValue) {
        if (isSuccess(returnValue)) {
            return "OK"; //$NON-NLS-1$
        }
        return "Error " + returnValue + " (0x" + Integer.toHexString(returnValue) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
