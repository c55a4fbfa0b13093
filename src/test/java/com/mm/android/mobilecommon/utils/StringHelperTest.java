/*
 * Robolectric tests of the string rules used for passwords, names and masked accounts. The first
 * test walks the device password check through its error codes, which show the order: match first,
 * then length, then the mix of characters. It also checks the empty-input code and the strength
 * scores. The second test covers phone and email masking, the name filters, and the bit and
 * channel-mask helpers.
 */
package com.mm.android.mobilecommon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The password and name rules that device setup, password changes and account screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    @Test
    public void devicePasswordIsCheckedForMatchThenLengthThenMix() {
        // Both strings would pass on their own, so 60001 shows that the match check comes before
        // the others.
        assertEquals(60001, StringHelper.checkDevPwd("abc12345", "abc12346"));
        // A 3-character and a 33-character password both give 60003, so a valid length lies
        // between the two.
        assertEquals(60003, StringHelper.checkDevPwd("ab1", "ab1"));
        assertEquals(60003, StringHelper.checkDevPwd("a1234567890123456789012345678901b", "a1234567890123456789012345678901b"));
        // Letters alone give 60002, and so do letters and digits with a space in them.
        assertEquals(60002, StringHelper.checkDevPwd("abcdefgh", "abcdefgh"));
        assertEquals(60002, StringHelper.checkDevPwd("abcd 1234", "abcd 1234"));
        // Eight letters and digits pass every check and give 0.
        assertEquals(0, StringHelper.checkDevPwd("abcd1234", "abcd1234"));
        // Two empty strings give 59999 from PasswordCheckRules itself.
        assertEquals(59999, PasswordCheckRules.checkPasswordValidation("", ""));
        // Strength rises from 0 for four characters, to 1 for eight letters, to 3 for letters,
        // digits and symbols.
        assertEquals(0, StringHelper.getPwdStrength("abc1"));
        assertEquals(1, StringHelper.getPwdStrength("abcdefgh"));
        assertEquals(3, StringHelper.getPwdStrength("abc123!@"));
    }

    @Test
    public void namesAndAccountsAreMaskedAndFiltered() {
        // Keeps the first three and the last four digits, masking the four between them.
        assertEquals("138****5678", StringHelper.getSecretPhone("13812345678"));
        // Here the part before @ keeps its first two characters and the rest becomes three
        // asterisks.
        assertEquals("ab***@x.com", StringHelper.getSecretEmail("abcdef@x.com"));
        // Chinese characters, spaces, "-", "_" and "@" pass, while "#" fails.
        assertTrue(StringHelper.stringFilter("Front door-1_@\u5927\u95e8"));
        assertFalse(StringHelper.stringFilter("door#1"));
        // The name filter drops "#" and "!" and keeps the rest.
        assertEquals("door1", StringHelper.strDeviceNameFilter("door#1!"));
        // the last entry is bit 0, the one before it bit 1
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 1, 0}, StringHelper.getByteArray((byte) 2));
        // Builds a mask from channels 3, 0 and 31 with 0xFF, and reading it back gives the
        // channels in ascending order.
        assertArrayEquals(new int[]{0, 3, 31}, StringUtility.getUseFulChns(StringUtility.intArrayToMask(new int[]{3, 0, 31}, 0xFF)));
    }
}
