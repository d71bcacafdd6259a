package fr.welnetra.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public final class SimpleDateFormatUtil {

	/**
	 * SimpleDateFormat is not thread-safe, so each shared instance is used only inside a block
	 * synchronized on itself.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat();
	private static final SimpleDateFormat SDF_ENGLISH = new SimpleDateFormat("", Locale.ENGLISH);

	private SimpleDateFormatUtil() {
		// forbidden instanciation
	}

	/**
	 * Format with Locale.french
	 *
	 * @param date       the date to format
	 * @param dateFormat the format
	 * @return the date as string following dateFormat and french locale
	 */
	public static String format(final Date date, final DateFormat dateFormat) {
		// Formatting goes through the immutable Joda formatter, so unlike parsing it needs no
		// lock.
		return formatWithLocale(date, dateFormat, Locale.FRANCE);
	}

	/**
	 * Parse following provided dateFormat and the default locale
	 *
	 * @param dateAsString the date as String
	 * @param dateFormat   the format used to parse the date
	 * @return The extracted information as Date
	 * @throws ParseException If unable to parse the dateAsString
	 */
	public static Date parse(final String dateAsString, final DateFormat dateFormat) throws ParseException {
		// The pattern is applied and used under one lock, so another thread cannot swap it between
		// applyPattern and parse.
		synchronized (SDF) {
			SDF.applyPattern(dateFormat.getPattern());
			// SDF uses the default locale read when the class loads, so month names are parsed in
			// that locale rather than in French.
			return SDF.parse(dateAsString);
		}
	}

	/**
	 * Format with english locale
	 *
	 * @param date       the date to format
	 * @param dateFormat the format
	 * @return the date as string following dateFormat and english locale
	 */
	public static String formatEnglishLocale(final Date date, final DateFormat dateFormat) {
		return formatWithLocale(date, dateFormat, Locale.ENGLISH);
	}

	/**
	 * Parse following provided dateFormat and english locale
	 *
	 * @param dateAsString the date as String
	 * @param dateFormat   the format used to parse the date
	 * @return The extracted information as Date
	 * @throws ParseException If unable to parse the dateAsString
	 */
	public static Date parseEnglishLocale(final String dateAsString, final DateFormat dateFormat) throws ParseException {
		synchronized (SDF_ENGLISH) {
			SDF_ENGLISH.applyLocalizedPattern(dateFormat.getPattern());
			return SDF_ENGLISH.parse(dateAsString);
		}
	}

	private static String formatWithLocale(final Date date, final DateFormat dateFormat, final Locale locale) {
		return dateFormat.getDateTimeFormatter().withLocale(locale).print(new DateTime(date));
	}

}
