/*
 * Describes a date as an anchor (RelativeDateType) shifted by a signed offset counted in a
 * DateUnit. Instances are immutable, and the plus methods return new objects. The public
 * constructor is also the Jackson creator, so JSON with dateType, offset and units maps straight
 * onto the three fields. Both enums carry a timeBound flag that tells whether the anchor or unit
 * reaches below whole days.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RelativeDate
{
	/**
	 * Shared presets with offset 0 in DAYS; NOW has no preset here.
	 */
	public static RelativeDate TODAY = new RelativeDate( RelativeDateType.TODAY );
	public static RelativeDate TOMORROW = new RelativeDate( RelativeDateType.TOMORROW );
	public static RelativeDate YESTERDAY = new RelativeDate( RelativeDateType.YESTERDAY );
	public static RelativeDate BEGINNING_OF_YEAR = new RelativeDate( RelativeDateType.BEGINNING_OF_YEAR );
	public static RelativeDate END_OF_YEAR = new RelativeDate( RelativeDateType.END_OF_YEAR );
	public static RelativeDate BEGINNING_OF_MONTH = new RelativeDate( RelativeDateType.BEGINNING_OF_MONTH );
	public static RelativeDate END_OF_MONTH = new RelativeDate( RelativeDateType.END_OF_MONTH );
	public static RelativeDate BEGINNING_OF_WEEK = new RelativeDate( RelativeDateType.BEGINNING_OF_WEEK );
	public static RelativeDate END_OF_WEEK = new RelativeDate( RelativeDateType.END_OF_WEEK );

	/**
	 * Only NOW is time-bound; every other anchor uses the no-argument constructor, which sets
	 * timeBound to false.
	 */
	public enum RelativeDateType {
		NOW( true ),
		TODAY,
		TOMORROW,
		YESTERDAY,
		BEGINNING_OF_YEAR,
		END_OF_YEAR,
		BEGINNING_OF_MONTH,
		END_OF_MONTH,
		BEGINNING_OF_WEEK,
		END_OF_WEEK;

		// Marker whether this relative date has any time precision
		private final boolean timeBound;

		RelativeDateType( boolean timeBound ) {
			this.timeBound = timeBound;
		}

		RelativeDateType() {
			timeBound = false;
		}

		public boolean isTimeBound() {
			return timeBound;
		}
	}

	/**
	 * HOURS, MINUTES and SECONDS are time-bound; DAYS, MONTHS and YEARS are not.
	 */
	public enum DateUnit {
		DAYS,
		MONTHS,
		YEARS,
		HOURS( true ),
		MINUTES( true ),
		SECONDS( true );

		// Marker whether this unit has any time precision
		private final boolean timeBound;

		DateUnit( boolean timeBound ) {
			this.timeBound = timeBound;
		}

		DateUnit() {
			timeBound = false;
		}

		public boolean isTimeBound() {
			return timeBound;
		}
	}

	private final RelativeDateType dateType;
	private final int offset;
	private final DateUnit units;

	private RelativeDate(final RelativeDateType dateType) {
		this( dateType, 0, DateUnit.DAYS );
	}

	@JsonCreator
	public RelativeDate(
			@JsonProperty( "dateType" ) final RelativeDateType dateType,
			@JsonProperty( "offset" ) final int offset,
			@JsonProperty( "units" ) final DateUnit units ) {
		// A missing dateType or units falls back to TODAY or DAYS; a missing offset arrives as 0
		// because it is a primitive int.
		this.dateType = dateType != null ? dateType : RelativeDateType.TODAY;
		this.offset = offset;
		this.units = units != null ? units : DateUnit.DAYS;
	}

	public RelativeDateType getDateType() {
		return dateType;
	}

	public int getOffset() {
		return offset;
	}

	public DateUnit getUnits() {
		return units;
	}

	/**
	 * Keeps the anchor but replaces the offset and unit instead of adding to them, so
	 * TODAY.plusDays(3).plusMonths(2) yields offset 2 in MONTHS.
	 */
	public RelativeDate plusDays( final int days ) {
		return new RelativeDate( dateType, days, DateUnit.DAYS );
	}

	public RelativeDate plusMonths( final int months ) {
		return new RelativeDate( dateType, months, DateUnit.MONTHS );
	}
	public RelativeDate plusYears( final int months ) {
		return new RelativeDate( dateType, months, DateUnit.YEARS );
	}

}
