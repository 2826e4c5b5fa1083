/*
 * Exercises the phone-number check and the free-text filter with one accepted input and several
 * rejected ones each; the cases share no state and need no setup.
 */
package com.talreren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talreren.sdk.constant.ConstantCore;
import com.talreren.sdk.util.StringUtils;

import org.junit.Test;

/** The phone check and the content filter that register, login and the free-text screens use. */
public class StringUtilsTest {

	@Test
	public void mobileNumbers() {
		assertTrue(StringUtils.isMobileNO("13912345678"));
		// Only the second digit differs from the accepted number above, so that digit alone makes
		// the check fail.
		assertFalse(StringUtils.isMobileNO("12912345678"));
		assertFalse(StringUtils.isMobileNO("1391234567"));
		assertFalse(StringUtils.isMobileNO("139 1234 5678"));
	}

	@Test
	public void contentFilter() {
		assertEquals("", StringUtils.isValid("周末喜欢爬山和看电影，也喜欢做饭。"));
		// A flagged word comes back as itself, while clean text gives an empty string.
		assertEquals("微信", StringUtils.isValid("加我微信吧"));
		assertEquals(ConstantCore.MATCH, StringUtils.isValid("电话一三九一二三四五六七八"));
		assertEquals(ConstantCore.MATCH, StringUtils.isValid("mail abcde@example.com"));
	}
}
