/*
 * Kinds of user action; the constants carry no data or behavior.
 */
package com.welnoro.tsm.domain;

public enum UserActionType {
	ODA_CPI_UPDATE,
	ODA_CDI_UPDATE
}
