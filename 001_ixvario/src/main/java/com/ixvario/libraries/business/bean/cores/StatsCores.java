package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.mm.model.EnyxCore;

import java.util.HashMap;

/**
 * Stats in a board's hardware may be found the most often in the form of a
 * simple interrupt request.
 * 
 * This class is the most suitable for this kind of control. This on the
 * condition that these controls are not linked in any way.
 */
public class StatsCores extends HashMap<String, EnyxCore> implements Cores
{
	/**
	 * Needed because this class extends the serializable HashMap; changing it breaks reading back
	 * instances stored with the old value.
	 */
	private static final long serialVersionUID = 695222124847284049L;
}
