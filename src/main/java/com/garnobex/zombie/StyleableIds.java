/*
 * Holds twelve public constant integer arrays, attrs0 to attrs11, inside the nested Styleable
 * class; nothing here computes or changes them.
 */
package com.garnobex.zombie;

public final class StyleableIds {
	public static final class Styleable {
		/**
		 * Within each array the values are consecutive and ascending; attrs4 and attrs8 hold a
		 * single value each.
		 */
		public static final int[] attrs0 = { 2130772027, 2130772028,
				2130772029, 2130772030, 2130772031, 2130772032 };
		public static final int[] attrs1 = { 2130771968, 2130771969, 2130771970 };
		public static final int[] attrs2 = { 2130772022, 2130772023,
				2130772024, 2130772025, 2130772026 };
		public static final int[] attrs3 = { 2130772016, 2130772017,
				2130772018, 2130772019, 2130772020, 2130772021 };
		public static final int[] attrs4 = { 2130772009 };
		public static final int[] attrs5 = { 2130772011, 2130772012,
				2130772013, 2130772014, 2130772015 };
		public static final int[] attrs6 = { 2130771974, 2130771975, 2130771976 };
		/**
		 * attrs7 is the longest array, with 17 entries.
		 */
		public static final int[] attrs7 = { 2130771977, 2130771978,
				2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
				2130771984, 2130771985, 2130771986, 2130771987, 2130771988,
				2130771989, 2130771990, 2130771991, 2130771992, 2130771993 };
		public static final int[] attrs8 = { 2130772010 };
		public static final int[] attrs9 = { 2130771971, 2130771972, 2130771973 };
		public static final int[] attrs10 = { 2130771994, 2130771995,
				2130771996, 2130771997 };
		/**
		 * attrs11 holds 11 entries that carry on directly from the last value of attrs10.
		 */
		public static final int[] attrs11 = { 2130771998, 2130771999,
				2130772000, 2130772001, 2130772002, 2130772003, 2130772004,
				2130772005, 2130772006, 2130772007, 2130772008 };
	}
}
