/*
 * Holds request keys and address parts as public static byte arrays, where each byte is a
 * character code raised by 4. EncodedStringDecoder reverses this by building a String from the
 * bytes and subtracting 4 from every char. The arrays are not final, so any code can reassign or
 * change them, and every later decode reflects that change. All values are below 128, so each byte
 * becomes exactly one char under the default charset.
 */
package in.org.garvorio.request;

public class EncodedStringData {
    /**
     * Shared prefix that RequestParamsBuilder joins with encodedPrimarySuffix in getPrimaryKey and
     * with encodedFallbackSuffix in getFallbackKey.
     */
    public static byte[] encodedPrimaryPrefix = {108, 120, 120, 116, 62, 51, 51, 123, 123, 123, 50, 103, 118, 118, 101, 119, 108, 105, 119, 50, 103, 115, 113, 51};
    public static byte[] encodedFallbackSuffix = {103, 118, 101, 119, 108, 118, 105, 116, 115, 118, 120, 51, 105, 118, 118, 115, 118, 103, 118, 101, 119, 108, 118, 105, 116, 115, 118, 120, 50, 116, 108, 116};
    /**
     * Shared prefix that RequestParamsBuilder joins with the secondary, tertiary, quaternary and
     * quinary suffixes.
     */
    public static byte[] encodedSecondaryPrefix = {108, 120, 120, 116, 62, 51, 51, 123, 123, 123, 50, 105, 103, 108, 101, 112, 112, 101, 114, 50, 115, 118, 107, 50, 109, 114, 51};
    public static byte[] encodedSecondarySuffix = {122, 53, 51, 101, 108, 113, 105, 104, 101, 102, 101, 104, 51, 103, 108, 101, 112, 112, 101, 114, 51, 107, 105, 120, 99, 103, 108, 101, 112, 112, 101, 114};
    public static byte[] encodedTertiarySuffix = {122, 53, 51, 119, 121, 118, 101, 120, 51, 103, 108, 101, 112, 112, 101, 114, 51, 120, 118, 101, 106, 106, 109, 103, 99, 118, 121, 112, 105, 119};
    public static byte[] encodedQuaternarySuffix = {122, 53, 51, 119, 121, 118, 101, 120, 51, 103, 108, 101, 112, 112, 101, 114, 51, 103, 115, 112, 112, 105, 103, 120, 109, 115, 114, 99, 103, 105, 114, 120, 118, 105, 119};
    public static byte[] encodedQuinarySuffix = {122, 53, 51, 119, 121, 118, 101, 120, 51, 103, 108, 101, 112, 112, 101, 114, 51, 118, 105, 107, 109, 119, 120, 118, 101, 120, 109, 115, 114};
    public static byte[] encodedSpareSuffix = {122, 53, 51, 119, 121, 118, 101, 120, 51, 103, 108, 101, 112, 112, 101, 114, 51, 107, 105, 120, 99, 121, 119, 105, 118};
    /**
     * Joined after encodedPrimaryPrefix to form the result of getPrimaryKey.
     */
    public static byte[] encodedPrimarySuffix = {101, 123, 119, 120, 101, 118, 120};
    /**
     * Key under which all three request builders store the token value.
     */
    public static byte[] encodedTokenKey = {109, 104};
    /**
     * Holds the same bytes as encodedExtendedDeviceIdKey, so deviceIdKey and extendedDeviceIdKey
     * return equal strings.
     */
    public static byte[] encodedDeviceIdKey = {104, 105, 122, 109, 103, 105, 99, 109, 104};
    public static byte[] encodedAppVersionKey = {101, 116, 116, 99, 122, 105, 118, 119, 109, 115, 114};
    public static byte[] encodedOsVersionKey = {115, 119, 99, 122, 105, 118, 119, 109, 115, 114};
    public static byte[] encodedStoreKey = {101, 116, 116, 99, 119, 120, 115, 118, 105};
    public static byte[] encodedNotificationCountKey = {114, 115, 120, 109, 106, 125, 99, 103, 115, 121, 114, 120};
    public static byte[] encodedNotificationOpenKey = {114, 115, 120, 109, 106, 125, 99, 115, 116, 105, 114};
    public static byte[] encodedExtraFirstKey = {101, 116, 116, 112, 109, 103, 101, 120, 109, 115, 114, 99, 114, 101, 113, 105};
    public static byte[] encodedExtraSecondKey = {104, 105, 122, 109, 103, 105, 109, 104};
    public static byte[] encodedExtraThirdKey = {104, 105, 122, 109, 103, 105, 99, 114, 101, 113, 105};
    public static byte[] encodedExtraFourthKey = {119, 120, 101, 103, 111, 120, 118, 101, 103, 105};
    public static byte[] encodedExtraFifthKey = {115, 119};
    public static byte[] encodedExtraSixthKey = {119, 104, 111};
    public static byte[] encodedExtraSeventhKey = {116, 118, 115, 110, 105, 103, 120, 99, 102, 125};
    public static byte[] encodedExtraEighthKey = {121, 113, 105, 119, 108};
    /**
     * Holds the same bytes as encodedFirstValueKey, so queryKey and firstValueKey return the same
     * key.
     */
    public static byte[] encodedQueryKey = {118, 105, 107, 114, 115};
    /**
     * Key for the language preference, which every request map includes.
     */
    public static byte[] encodedLanguageKey = {112, 101, 114, 107};
    public static byte[] encodedExtendedDeviceIdKey = {104, 105, 122, 109, 103, 105, 99, 109, 104};
    public static byte[] encodedFirstValueKey = {118, 105, 107, 114, 115};
    public static byte[] encodedSecondValueKey = {104, 105, 122, 109, 103, 105, 99, 120, 125, 116, 105};
    public static byte[] encodedThirdValueKey = {104, 105, 122, 109, 103, 105, 99, 120, 115, 111, 105, 114};
    public static byte[] encodedFourthValueKey = {116, 121, 119, 108, 99, 114, 115, 120, 109, 106, 109, 103, 101, 120, 109, 115, 114};
    public static byte[] encodedFifthValueKey = {105, 113, 101, 109, 112, 99, 114, 115, 120, 109, 106, 109, 103, 101, 120, 109, 115, 114};
    public static byte[] encodedSixthValueKey = {119, 113, 119, 99, 114, 115, 120, 109, 106, 109, 103, 101, 120, 109, 115, 114};
    public static byte[] encodedSeventhValueKey = {105, 113, 101, 109, 112, 99, 109, 104};
    /**
     * Key for the eighth caller-supplied value in buildExtendedParams.
     */
    public static byte[] encodedEighthValueKey = {113, 115, 102, 109, 112, 105, 99, 114, 115};
}
