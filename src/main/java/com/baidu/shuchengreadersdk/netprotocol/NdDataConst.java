/*
 * Holds server enums; FrameUserDoType maps the numeric readuserdo_type string back to a constant
 * by a linear scan of values().
 */
package com.baidu.shuchengreadersdk.netprotocol;

/**
 * Constants of the server data.
 */
public class NdDataConst {

	/**
	 * 用户性别（默认头像）
	 */
	public enum USexy {
		BOY, GIRL, SECRET
	}

	/**
	 * readuserdo 的操作类型（参数 readuserdo_type 的数值）
	 */
	public enum FrameUserDoType {
		CHAPTER(1), BATCH(2), SEND_GIFT(3), PYH(4), SEARCH_FILTER(5);

		private final int value;

		FrameUserDoType(int value) {
			this.value = value;
		}

		/**
		 * @param type
		 *            the numeric type as a string
		 * @return the matching type, or null for an empty, non-numeric or unknown value
		 */
		public static FrameUserDoType toFrameUserDoType(String type) {
			int value;
			try {
				// A null, empty or non-numeric string such as "abc" makes parseInt throw, so the
				// method returns null; "3" gives SEND_GIFT, and "7" finds no match and also
				// returns null.
				value = Integer.parseInt(type);
			} catch (Exception e) {
				return null;
			}
			for (FrameUserDoType t : values()) {
				if (t.value == value) {
					return t;
				}
			}
			return null;
		}
	}
}
