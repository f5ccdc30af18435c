/*
 * Turns the byte tables in EncodedStringData back into strings, with one accessor for each table.
 * Every accessor builds a new String from its bytes and passes it to decode, which subtracts 4
 * from each char. Nothing is cached, so each call does the work again and reflects the arrays'
 * current contents. RequestParamsBuilder uses the results as parameter names and as the pieces it
 * joins into longer strings.
 */
package in.org.garvorio.request;

import in.org.garvorio.util.ErrorLogger;

public class EncodedStringDecoder {

    public String extendedDeviceIdKey() {
        // Returns the same text as deviceIdKey because the two source arrays hold equal bytes.
        return decode(new String(EncodedStringData.encodedExtendedDeviceIdKey));
    }

    public String firstValueKey() {
        // Returns the same text as queryKey because the two source arrays hold equal bytes.
        return decode(new String(EncodedStringData.encodedFirstValueKey));
    }

    public String secondValueKey() {
        return decode(new String(EncodedStringData.encodedSecondValueKey));
    }

    public String thirdValueKey() {
        return decode(new String(EncodedStringData.encodedThirdValueKey));
    }

    public String fourthValueKey() {
        return decode(new String(EncodedStringData.encodedFourthValueKey));
    }

    public String fifthValueKey() {
        return decode(new String(EncodedStringData.encodedFifthValueKey));
    }

    public String sixthValueKey() {
        return decode(new String(EncodedStringData.encodedSixthValueKey));
    }

    public String seventhValueKey() {
        return decode(new String(EncodedStringData.encodedSeventhValueKey));
    }

    public String eighthValueKey() {
        return decode(new String(EncodedStringData.encodedEighthValueKey));
    }

    public String primaryPrefix() {
        // Used together with primarySuffix and fallbackSuffix by RequestParamsBuilder.
        return decode(new String(EncodedStringData.encodedPrimaryPrefix));
    }

    public String fallbackSuffix() {
        return decode(new String(EncodedStringData.encodedFallbackSuffix));
    }

    public String secondaryPrefix() {
        // Used as the start of four joined strings in RequestParamsBuilder.
        return decode(new String(EncodedStringData.encodedSecondaryPrefix));
    }

    public String secondarySuffix() {
        return decode(new String(EncodedStringData.encodedSecondarySuffix));
    }

    public String tertiarySuffix() {
        return decode(new String(EncodedStringData.encodedTertiarySuffix));
    }

    public String quaternarySuffix() {
        return decode(new String(EncodedStringData.encodedQuaternarySuffix));
    }

    public String quinarySuffix() {
        return decode(new String(EncodedStringData.encodedQuinarySuffix));
    }

    public String primarySuffix() {
        return decode(new String(EncodedStringData.encodedPrimarySuffix));
    }

    public String tokenKey() {
        return decode(new String(EncodedStringData.encodedTokenKey));
    }

    public String deviceIdKey() {
        return decode(new String(EncodedStringData.encodedDeviceIdKey));
    }

    public String appVersionKey() {
        return decode(new String(EncodedStringData.encodedAppVersionKey));
    }

    public String osVersionKey() {
        return decode(new String(EncodedStringData.encodedOsVersionKey));
    }

    public String storeKey() {
        return decode(new String(EncodedStringData.encodedStoreKey));
    }

    public String notificationCountKey() {
        return decode(new String(EncodedStringData.encodedNotificationCountKey));
    }

    public String notificationOpenKey() {
        return decode(new String(EncodedStringData.encodedNotificationOpenKey));
    }

    public String extraFirstKey() {
        return decode(new String(EncodedStringData.encodedExtraFirstKey));
    }

    public String extraSecondKey() {
        return decode(new String(EncodedStringData.encodedExtraSecondKey));
    }

    public String extraThirdKey() {
        return decode(new String(EncodedStringData.encodedExtraThirdKey));
    }

    public String extraFourthKey() {
        return decode(new String(EncodedStringData.encodedExtraFourthKey));
    }

    public String extraFifthKey() {
        return decode(new String(EncodedStringData.encodedExtraFifthKey));
    }

    public String extraSixthKey() {
        return decode(new String(EncodedStringData.encodedExtraSixthKey));
    }

    public String extraSeventhKey() {
        return decode(new String(EncodedStringData.encodedExtraSeventhKey));
    }

    public String extraEighthKey() {
        return decode(new String(EncodedStringData.encodedExtraEighthKey));
    }

    public String queryKey() {
        return decode(new String(EncodedStringData.encodedQueryKey));
    }

    public String languageKey() {
        return decode(new String(EncodedStringData.encodedLanguageKey));
    }

    // Shifts every character back by 4
    public String decode(String s) {
        // Works on any string, not only the tables; for example "E" (code 69) becomes "A" (code
        // 65).
        String value;
        try {
            char chars[] = new char[s.length()];
            for (int i = 0; i < s.length(); i++) {
                // The subtraction happens in int and is then cast back to char, so a char below 4
                // wraps around; for example, code 2 gives -2, which becomes 65534.
                char c = (char) (s.charAt(i) - 4);
                chars[i] = c;
            }

            value = String.valueOf(chars);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            value = "";
        }

        return value;
    }
}
