package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.mm.model.EnyxCore;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * At the top of a system, each module has several cores that should be
 * exploited.
 * 
 * The most common things that need to be accessed at the system level are:
 * <ul>
 * <li>LEDs</li> <li>LCD screen</li> <li>Front panel</li> <li>Battery</li>
 * </ul>
 * This class can be used as base class for such objects functioning in such a
 * way.
 */
public class GlobalCores implements Cores
{
	/**
	 * Top core of the tree
	 */
	private EnyxCore hwTop;

	/**
	 * Interfaces by their physical name (which are unique identifier for the
	 * core)
	 */
	private final Map<String, EnyxCore> interfacesByPhysicalName;

	/**
	 * Interfaces by their logicial usage names: their name does not tell much
	 * about what they are physically but rather about they do at the system
	 * usage level.
	 * 
	 * It is recommended to name such interfaces
	 * <code>&lt;system element&gt;&lt;number&gt;</code> e.g. led0 radio0
	 * bari2s0 obdii1
	 */
	private final SortedMap<String, EnyxCore> interfacesByUsageName;

	/**
	 * Physical names need no order, so a hash map is enough; usage names use a tree map so prefix
	 * lookups come back sorted.
	 */
	public GlobalCores()
	{
		this.interfacesByPhysicalName = Maps.newHashMap();
		this.interfacesByUsageName = Maps.newTreeMap();
	}

	/**
	 * @param usagePrefix
	 *            the prefix to look for
	 * @return a list of cores by usage name that have the specified prefix The
	 *         list is ordered by usage names
	 */
	public List<EnyxCore> getInterfacesByUsagePrefix(final String usagePrefix)
	{
		// Scans every usage name, so the cost grows with the whole map and not with the number of
		// matches. An empty prefix matches every core, and a null prefix throws once the map has
		// any entry.
		final List<EnyxCore> res = Lists.newArrayList();
		for (final String usageName : this.interfacesByUsageName.keySet())
		{
			// The tree map keeps keys in natural string order, so "led0", "led1", "led10" come
			// back in that order and "led10" sorts before "led2".
			if (usageName.startsWith(usagePrefix))
			{
				res.add(this.interfacesByUsageName.get(usageName));
			}
		}
		return res;
	}

	/**
	 * @return The top core of this hardware tree
	 */
	public EnyxCore getHwTop()
	{
		return this.hwTop;
	}

	/**
	 * @param hwTop
	 *            the new root of the hardware tree for this board cores
	 */
	public void setHwTop(final EnyxCore hwTop)
	{
		this.hwTop = hwTop;
	}

	/**
	 * @return the interfacesByPhysicalName
	 */
	public Map<String, EnyxCore> getInterfacesByPhysicalName()
	{
		return this.interfacesByPhysicalName;
	}

	/**
	 * @return the interfacesByUsageName
	 */
	public Map<String, EnyxCore> getInterfacesByUsageName()
	{
		// The sorted map itself is returned, so new entries added by callers are found by later
		// prefix lookups.
		return this.interfacesByUsageName;
	}

}
