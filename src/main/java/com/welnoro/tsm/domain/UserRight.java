/*
 * User rights; only LIFE_CYCLE_EXTENDED, by its suffix, and ALL count as extended.
 */
package com.welnoro.tsm.domain;

public enum UserRight {
	LIFE_CYCLE,
	LIFE_CYCLE_EXTENDED,
	STATISTIC,
	ADMINISTRATION,
	ALL;
	
	public boolean hasExtendedRight() {
		return this.name().endsWith("_EXTENDED") || this == ALL;
	}
}
