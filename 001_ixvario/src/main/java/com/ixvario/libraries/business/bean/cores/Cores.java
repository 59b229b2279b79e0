package com.ixvario.libraries.business.bean.cores;

/**
 * Root base class of all cores classes.
 * 
 * Objects of such controls a set of cores, providing the necessary facilities
 * for accessing to these cores and modifying them.
 */
public interface Cores
{
}
