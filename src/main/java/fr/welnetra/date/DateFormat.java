/*
 * Named date patterns, each holding its pattern text and a Joda formatter built once when the enum
 * is initialised. Formatting reuses that formatter, while SimpleDateFormatUtil's parsing reapplies
 * the raw pattern.
 */
package fr.welnetra.date;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public enum DateFormat {
	/**
	 * FORMAT_SQL_DATE and FORMAT_YEAR_MONTH_DAY_MINUSED share one pattern, and
	 * FORMAT_SQL_ENGLISH_DATETIME puts the day before the month.
	 */
	FORMAT_YEAR_MONTH("yyyy-MM"), FORMAT_DAY_MONTH_YEAR_SLASHED("dd/MM/yyyy"), FORMAT_DD_MM_YYYY_HH_MM_SLASHED("dd/MM/yyyy HH:mm"), FORMAT_YEAR_MONTH_DAY_MINUSED("yyyy-MM-dd"), FORMAT_YEAR_MONTH_DAY("yyyyMMdd"), FORMAT_YEAR_MONTH_DAY_HOUR("yyyy-MM-dd HH"), FORMAT_SQL_DATE("yyyy-MM-dd"), FORMAT_SQL_DATETIME("yyyy-MM-dd HH:mm:ss"), FORMAT_SQL_DATETIME_WITH_MS("yyyy-MM-dd HH:mm:ss.SSS"), FORMAT_SQL_ENGLISH_DATETIME("yyyy-dd-MM HH:mm:ss"), FORMAT_FULL_DATETIME_SLASHED_COLUMNED_BRACKETTED("[dd/MMM/yyyy:HH:mm:ss Z]"), FORMAT_MONTH_YEAR("MMMM_yyyy"), FORMAT_YEAR_MONTH_DAY_PLOT_HOUR("yyyy-MM-dd.HH");
	private final String pattern;
	private final DateTimeFormatter dateTimeFormatter;

	DateFormat(final String pattern) {
		this.pattern = pattern;
		this.dateTimeFormatter = DateTimeFormat.forPattern(pattern);
	}

	public String getPattern() {
		return pattern;
	}

	public DateTimeFormatter getDateTimeFormatter() {
		return dateTimeFormatter;
	}

}
