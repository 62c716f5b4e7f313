/*
 * Holds the one chosen element for each of the five body parts and lets callers read or replace
 * any of them. The spine field has the narrower MultiJointPointElement type, so setSpineElement
 * accepts only that subtype. getElement still hands the spine back as a plain Element, and every
 * part starts out null until its setter runs.
 */
package com.galneren.dinocreator.model;

import java.io.Serializable;

public class Model implements Serializable {

	private static final long serialVersionUID = 1L;

	private Element headElement;

	private Element handElement;

	private MultiJointPointElement spineElement;

	private Element legElement;

	private Element tailElement;

	public Element getHeadElement() {
		return headElement;
	}

	public void setHeadElement(Element headElement) {
		this.headElement = headElement;
	}

	public Element getHandElement() {
		return handElement;
	}

	public void setHandElement(Element handElement) {
		this.handElement = handElement;
	}

	public Element getLegElement() {
		return legElement;
	}

	public void setLegElement(Element legElement) {
		this.legElement = legElement;
	}

	public Element getTailElement() {
		return tailElement;
	}

	public void setTailElement(Element tailElement) {
		this.tailElement = tailElement;
	}

	public void setSpineElement(MultiJointPointElement spineElement) {
		this.spineElement = spineElement;
	}

	public MultiJointPointElement getSpineElement() {
		return spineElement;
	}

	/**
	 * Maps the type to its field. The result is null when elementType is null or when that part
	 * has not been set yet, so callers must check it before use; for example, getElement(SPINE)
	 * returns the spine upcast to Element.
	 */
	public Element getElement(ElementType elementType) {
		Element element = null;
		if (elementType != null) {
			switch (elementType) {
			case HAND:
				element = handElement;
				break;
			case HEAD:
				element = headElement;
				break;
			case SPINE:
				element = spineElement;
				break;
			case LEG:
				element = legElement;
				break;
			case TAIL:
				element = tailElement;
				break;
			default:
				break;
			}
		}
		return element;
	}
}
