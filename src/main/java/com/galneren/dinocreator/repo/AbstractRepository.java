package com.galneren.dinocreator.repo;

import android.content.Context;

import com.galneren.dinocreator.model.MultiJointPointElement;
import com.galneren.dinocreator.model.SingleJointPointElement;

/**
 * Contract for a source of one creature's five parts. Each method builds its part from the given
 * Context's resources, and the spine comes back as a MultiJointPointElement carrying several joint
 * points.
 */
public abstract class AbstractRepository {
	public abstract SingleJointPointElement getHeadElement(Context c);

	public abstract SingleJointPointElement getHandElement(Context c);
	
	public abstract MultiJointPointElement getSpineElement(Context c);
	
	public abstract SingleJointPointElement getLegElement(Context c);
	
	public abstract SingleJointPointElement getTailElement(Context c);
}
