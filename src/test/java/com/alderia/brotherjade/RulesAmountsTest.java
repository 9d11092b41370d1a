/*
 * Checks, with worked values, how Tools formats amounts and how DateUtil formats countdowns; the
 * tests share no state.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alderia.brotherjade.util.DateUtil;
import com.alderia.brotherjade.util.Tools;

import org.junit.Test;

/**
 * The amounts and countdowns the screens show: prices as "￥" + covertAmount, the models' price
 * getters through covertAmountInt, AuctionDetailActivity's countdown through msToTime (milliseconds
 * from CountDownTimer) and the list rows' hour/minute/second fields through msToHour/msToMinute/
 * msToSecond (the server's seconds). Plain JUnit: these need no Android and no server.
 */
public class RulesAmountsTest {

	@Test
	public void amountsKeepTwoDecimalsRoundHalfUpAndPassNonNumbersThrough() {
		assertEquals("1280.00", Tools.covertAmount("1280"));
		assertEquals("99.50", Tools.covertAmount("99.5"));
		// Half-up rounding: 0.125 becomes 0.13 and 0.124 becomes 0.12.
		assertEquals("0.13", Tools.covertAmount("0.125"));
		assertEquals("0.12", Tools.covertAmount("0.124"));
		assertEquals("12.00", Tools.covertAmount(" 12 "));
		// doubles: the bid the detail screen sums up, and a large one Java writes as 1.0E7
		assertEquals("1100.00", Tools.covertAmount(1000.0 + 100.0));
		// The double 0.1 + 0.2 is slightly above 0.3, yet it still prints as 0.30.
		assertEquals("0.30", Tools.covertAmount(0.1 + 0.2));
		// Double.toString gives 1.0E7, and the result must still be plain digits.
		assertEquals("10000000.00", Tools.covertAmount(1.0E7));
		// A non-number comes back unchanged, an empty string stays empty, and null stays null.
		assertEquals("abc", Tools.covertAmount("abc"));
		assertEquals("", Tools.covertAmount(""));
		assertNull(Tools.covertAmount((String) null));

		assertEquals("5000", Tools.covertAmountInt("5000.00"));
		assertEquals("5000", Tools.covertAmountInt("5000"));
		// 999.999 rounds to 1000.00, and since that is whole, ".00" is dropped; 99.5 keeps its
		// decimals as 99.50.
		assertEquals("1000", Tools.covertAmountInt("999.999"));
		assertEquals("99.50", Tools.covertAmountInt("99.5"));
		// 0.005 rounds up to 0.01 and keeps its decimals.
		assertEquals("0.01", Tools.covertAmountInt("0.005"));
		assertEquals("abc", Tools.covertAmountInt("abc"));
		assertNull(Tools.covertAmountInt(null));
	}

	@Test
	public void countdownsGiveTwoDigitPartsAndHoursBeyondADay() {
		assertEquals("00:00:00", DateUtil.msToTime(0));
		// 999 ms is cut down to 0 whole seconds.
		assertEquals("00:00:00", DateUtil.msToTime(999));
		assertEquals("00:00:59", DateUtil.msToTime(59_999));
		assertEquals("01:00:00", DateUtil.msToTime(3_600_000));
		// 90,061,000 ms is 90,061 s, which is 25 h 1 min 1 s; hours do not wrap at 24.
		assertEquals("25:01:01", DateUtil.msToTime(90_061_000));
		assertEquals("48:00:00", DateUtil.msToTime(172_800_000));
		// Hours widen past two digits, so 360,000,000 ms shows 100 hours.
		assertEquals("100:00:00", DateUtil.msToTime(360_000_000));

		assertEquals("00 00 05", parts(5));
		assertEquals("00 01 00", parts(60));
		assertEquals("01 01 01", parts(3661));
		assertEquals("23 59 59", parts(86_399));
		// 172,805 s is 48 h and 5 s, so the hour field also runs past a day.
		assertEquals("48 00 05", parts(172_805));
	}

	/** The three fields of a list row's countdown for that many seconds. */
	private static String parts(long seconds) {
		// These three take seconds, whereas msToTime takes milliseconds.
		return DateUtil.msToHour(seconds) + " " + DateUtil.msToMinute(seconds) + " " + DateUtil.msToSecond(seconds);
	}
}
