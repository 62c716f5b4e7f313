package com.galneren.dinocreator.model;

/**
 * Five constants; getNext, getPrev and valueOf all assume ordinals 0 to 4, so adding one means
 * updating all three.
 */
public enum ElementType {
	HEAD, HAND, SPINE, LEG, TAIL;

	// Cycles forward through the element types, wrapping from TAIL to HEAD.
	public static ElementType getNext(ElementType current) {
		int o = current.ordinal();
		o += 1;
		// Past the last ordinal wraps to 0, e.g. TAIL (4) becomes HEAD (0).
		if (o > 4)
			o = 0;
		return valueOf(o);
	}

	// Cycles backward through the element types, wrapping from HEAD to TAIL.
	public static ElementType getPrev(ElementType current) {
		int o = current.ordinal();
		o -= 1;
		if (o < 0)
			o = 4;
		return valueOf(o);
	}

	/**
	 * This overloads the built-in valueOf(String) by ordinal. Any value outside 0 to 4 falls back
	 * to HEAD.
	 */
	private static ElementType valueOf(int ordinal) {
		ElementType t = HEAD;
		switch (ordinal) {
		case 0:
			t = HEAD;
			break;
		case 1:
			t = HAND;
			break;
		case 2:
			t = SPINE;
			break;
		case 3:
			t = LEG;
			break;
		case 4:
			t = TAIL;
			break;

		default:
			break;
		}
		return t;
	}

}
