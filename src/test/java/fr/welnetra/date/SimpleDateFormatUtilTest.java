/*
 * Checks date formatting and parsing through SimpleDateFormatUtil, with the JVM default time zone
 * forced to UTC for each test and restored afterwards so that epoch values give fixed texts.
 */
package fr.welnetra.date;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SimpleDateFormatUtilTest {

    private TimeZone zone;

    @Before
    public void utc() {
        zone = TimeZone.getDefault();
        // The expected texts assume UTC, so the default zone is switched before each test and the
        // saved one put back by restore.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void datesAreFormattedAndParsed() throws Exception {
        assertEquals("1970-01-01 00:00:00", SimpleDateFormatUtil.format(new Date(0), DateFormat.FORMAT_SQL_DATETIME));
        assertEquals("janvier_1970", SimpleDateFormatUtil.format(new Date(0), DateFormat.FORMAT_MONTH_YEAR));
        assertEquals("[01/Jan/1970:00:00:00 +0000]", SimpleDateFormatUtil.formatEnglishLocale(new Date(0), DateFormat.FORMAT_FULL_DATETIME_SLASHED_COLUMNED_BRACKETTED));
        // 1456790400000 ms is 2016-03-01 at midnight UTC.
        assertEquals(1456790400000L, SimpleDateFormatUtil.parse("2016-03-01", DateFormat.FORMAT_SQL_DATE).getTime());
        // 43230123 ms is 12:00:30.123, so the millisecond field survives a format followed by a
        // parse.
        assertEquals(43230123L, SimpleDateFormatUtil.parse(SimpleDateFormatUtil.format(new Date(43230123L), DateFormat.FORMAT_SQL_DATETIME_WITH_MS), DateFormat.FORMAT_SQL_DATETIME_WITH_MS).getTime());
    }
}
