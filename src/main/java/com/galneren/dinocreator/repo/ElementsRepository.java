/*
 * Picks creature parts from seven per-creature repositories held in a fixed array, either by slot
 * index, at random, or from the fixed skeleton slot. The static INSTANCE stays null until init()
 * runs, and each init() call replaces it with a new instance holding fresh repositories and a
 * fresh Random.
 */
package com.galneren.dinocreator.repo;

import android.content.Context;

import com.galneren.dinocreator.model.Element;
import com.galneren.dinocreator.model.ElementType;
import com.galneren.dinocreator.repo.bones.DiplodocusBoneRepository;
import com.galneren.dinocreator.repo.bones.ParasaurolophusBoneRepository;
import com.galneren.dinocreator.repo.bones.PteranodonBoneRepository;
import com.galneren.dinocreator.repo.bones.StegosaurusBoneRepository;
import com.galneren.dinocreator.repo.bones.TriceratopsBoneRepository;
import com.galneren.dinocreator.repo.bones.TyranosaurusBoneRepository;
import com.galneren.dinocreator.repo.bones.VelociraptorBoneRepository;

import java.util.Random;

public class ElementsRepository {
	/**
	 * Must equal the number of slots the constructor fills, because getRandomElement draws ids
	 * from 0 to COUNT-1.
	 */
	public static final int COUNT = 7;
	
	/**
	 * Index 2 holds TriceratopsBoneRepository, so getSkeletElement always builds Triceratops
	 * parts.
	 */
	private static final int SKELET_ID = 2;
	
	public static ElementsRepository INSTANCE;
	
	public static final ElementsRepository init() {
		INSTANCE = new ElementsRepository();
		return INSTANCE;
	}
	
	private AbstractRepository[] repositories = new AbstractRepository[COUNT];
	private Random random;
	
	private ElementsRepository() {
		repositories[0] = new DiplodocusBoneRepository();
		repositories[1] = new StegosaurusBoneRepository();
		repositories[2] = new TriceratopsBoneRepository();
		repositories[3] = new TyranosaurusBoneRepository();
		repositories[4] = new PteranodonBoneRepository();
		repositories[5] = new ParasaurolophusBoneRepository();
		repositories[6] = new VelociraptorBoneRepository();
		random = new Random();
	} 
	
	/**
	 * elementId is used directly as an array index, so any value outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException. A null type returns null without touching the array; for
	 * example, (LEG, 0) returns a new Diplodocus leg.
	 */
	public Element getElementById(ElementType elementType, int elementId, Context c) {
		Element element = null;
		if (elementType != null) {
			switch (elementType) {
			case HAND:
				element = repositories[elementId].getHandElement(c);
				break;
			case HEAD:
				element = repositories[elementId].getHeadElement(c);
				break;
			case LEG:
				element = repositories[elementId].getLegElement(c);
				break;
			case SPINE:
				element = repositories[elementId].getSpineElement(c);
				break;
			case TAIL:
				element = repositories[elementId].getTailElement(c);
				break;
			default:
				break;
			}
		}
		return element;
	}
	
	public Element getRandomElement(ElementType elementType, Context c) {
		// nextInt(7) yields 0 through 6, so every slot can be drawn.
		int elementId = random.nextInt(COUNT);
		return getElementById(elementType, elementId, c);
	}
	
	public Element getSkeletElement(ElementType elementType, Context c){
		return getElementById(elementType, SKELET_ID, c);
	}
}
