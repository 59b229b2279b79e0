// Stand-in for tapestry5-dojo's DojoModule: Dojo 1.10.4 from the org.webjars:dojo jar, DojoSupport and @DojoRequire.
package org.charlouze.tapestry5.dojo.services;

import org.apache.tapestry5.annotations.SetupRender;
import org.apache.tapestry5.commons.Configuration;
import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.dom.Element;
import org.apache.tapestry5.http.services.Request;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.services.EnvironmentalShadowBuilder;
import org.apache.tapestry5.services.Environment;
import org.apache.tapestry5.services.MarkupRendererFilter;
import org.apache.tapestry5.services.PartialMarkupRendererFilter;
import org.apache.tapestry5.services.TransformConstants;
import org.apache.tapestry5.services.javascript.InitializationPriority;
import org.apache.tapestry5.services.javascript.JavaScriptSupport;
import org.apache.tapestry5.services.transform.ComponentClassTransformWorker2;
import org.charlouze.tapestry5.dojo.annotations.DojoRequire;

/**
 * Each page render and partial render gets its own {@link DojoSupport} in the environment. When something was
 * required or given to parse, a page gets, at the top of its head, the claro theme and Dojo's loader, and both get an
 * initialization script that loads the modules and parses the elements.
 */
public class DojoModule
{
	/** Served by the servlet container from the org.webjars:dojo jar (META-INF/resources). */
	private static final String DOJO_PATH = "/webjars/dojo/1.10.4/";

	/**
	 * Dojo's loader and Tapestry's RequireJS both install themselves only where no global define exists, and both
	 * need it while they load modules. Dojo loads first (in the head) and is kept as dojoRequire / dojoDefine; once
	 * RequireJS is there, define hands the scripts that RequireJS loads (marked data-requiremodule) to RequireJS and
	 * all others to Dojo.
	 */
	private static final String DEFINE_ROUTER = "(function(rjsDefine) { window.define = function() {"
			+ " var s = document.currentScript;"
			+ " return (s && s.hasAttribute('data-requiremodule') ? rjsDefine : dojoDefine).apply(this, arguments); };"
			+ " window.define.amd = rjsDefine.amd; })(define); ";

	public static DojoSupport buildDojoSupport(EnvironmentalShadowBuilder builder)
	{
		return builder.build(DojoSupport.class);
	}

	public static void contributeFactoryDefaults(MappedConfiguration<String, Object> configuration)
	{
		configuration.add("tapestry.dojo.compressed", true);
	}

	public static void contributeIgnoredPathsFilter(Configuration<String> configuration)
	{
		configuration.add(DOJO_PATH + ".*");
	}

	public static void contributeComponentClassTransformWorker(
			OrderedConfiguration<ComponentClassTransformWorker2> configuration, final DojoSupport dojoSupport)
	{
		configuration.add("DojoRequire", (plasticClass, support, model) -> {
			final DojoRequire annotation = plasticClass.getAnnotation(DojoRequire.class);
			if (annotation != null)
			{
				plasticClass.introduceMethod(TransformConstants.SETUP_RENDER_DESCRIPTION).addAdvice(invocation -> {
					dojoSupport.require(annotation.components());
					dojoSupport.addParserForElements(annotation.parseElements());
					invocation.proceed();
				});
				model.addRenderPhase(SetupRender.class);
			}
		});
	}

	public static void contributeMarkupRenderer(OrderedConfiguration<MarkupRendererFilter> configuration,
			final Environment environment, final Request request,
			@Symbol("tapestry.dojo.compressed") final boolean compressed)
	{
		configuration.add("DojoSupport", (writer, renderer) -> {
			DojoSupportImpl dojoSupport = new DojoSupportImpl();
			environment.push(DojoSupport.class, dojoSupport);
			renderer.renderMarkup(writer);
			environment.pop(DojoSupport.class);
			Element head = writer.getDocument().find("html/head");
			if (dojoSupport.isUsed() && head != null)
			{
				String base = request.getContextPath() + DOJO_PATH;
				head.elementAt(0, "link", "rel", "stylesheet", "type", "text/css", "href",
						base + "dijit/themes/claro/claro.css");
				head.elementAt(1, "script", "type", "text/javascript")
						.raw("var dojoConfig = {async: true, parseOnLoad: false, deps: ['dojo']};");
				head.elementAt(2, "script", "type", "text/javascript", "src",
						base + (compressed ? "dojo/dojo.js" : "dojo/dojo.js.uncompressed.js"));
				head.elementAt(3, "script", "type", "text/javascript")
						.raw("var dojoRequire = require, dojoDefine = define; window.define = undefined;");
				environment.peekRequired(JavaScriptSupport.class).addScript(InitializationPriority.IMMEDIATE, "%s",
						DEFINE_ROUTER + dojoSupport.getScript());
			}
		}, "after:JavaScriptSupport");
	}

	public static void contributePartialMarkupRenderer(OrderedConfiguration<PartialMarkupRendererFilter> configuration,
			final Environment environment)
	{
		configuration.add("DojoSupport", (writer, reply, renderer) -> {
			DojoSupportImpl dojoSupport = new DojoSupportImpl();
			environment.push(DojoSupport.class, dojoSupport);
			renderer.renderMarkup(writer, reply);
			environment.pop(DojoSupport.class);
			if (dojoSupport.isUsed())
			{
				environment.peekRequired(JavaScriptSupport.class).addScript(InitializationPriority.IMMEDIATE, "%s",
						dojoSupport.getScript());
			}
		}, "after:JavaScriptSupport");
	}
}
