/*
 * Extends the Tapestry servlet filter so that extra IoC module classes come from the servlet
 * context init parameter named by TAPESTRY_MODULES, a comma-separated list of class names. These
 * classes are appended after the ones the base filter supplies, and the combined array goes back
 * to Tapestry when it builds its registry.
 */
package com.ixvario.libraries.tapestry.filter;

import com.ixvario.libraries.utils.CollectionFactory;

import java.util.List;

import javax.servlet.ServletContext;

import org.apache.tapestry5.TapestryFilter;
import org.apache.tapestry5.internal.TapestryInternalUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hack to customize location where modules are searched
 */
public class EnyxTapestryFilter extends TapestryFilter
{
	private final static Logger    LOGGER          = LoggerFactory.getLogger(EnyxTapestryFilter.class);

	private final static String TAPESTRY_MODULES = "tapestry.modules";


	@Override
	protected Class<?>[] provideExtraModuleClasses(ServletContext context)
	{
		String modulesList = context.getInitParameter(EnyxTapestryFilter.TAPESTRY_MODULES);

		String[] moduleClassNames = TapestryInternalUtils.splitAtCommas(modulesList);

		// The modules of the page framework come first (Tapestry 5.7+ loads them from here).
		List<Class<?>> moduleClasses = CollectionFactory.newList();
		for (Class<?> moduleClass : super.provideExtraModuleClasses(context))
			moduleClasses.add(moduleClass);

		// Each name is loaded with Class.forName. An unknown class is logged and skipped, so
		// startup goes on without that module instead of failing.
		for (int i = 0; i < moduleClassNames.length; i++)
		{
			try
			{
				moduleClasses.add(Class.forName(moduleClassNames[i]));
			} catch (ClassNotFoundException ex)
			{
				LOGGER.error("Unable to find module class " + moduleClassNames[i]);
			}
		}

		return moduleClasses.toArray(new Class[moduleClasses.size()]);

	}

}
