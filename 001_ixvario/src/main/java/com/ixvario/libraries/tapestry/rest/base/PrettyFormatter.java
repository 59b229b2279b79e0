/*
 * Annotation that, placed on a resource method or class, has RESTEasy decorate the JAXB Marshaller
 * so XML output is indented. The nested processor is bound to it through @Decorator and is
 * declared only for xml-suffixed text and application media types.
 */
package com.ixvario.libraries.tapestry.rest.base;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.core.MediaType;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;

import org.jboss.resteasy.annotations.DecorateTypes;
import org.jboss.resteasy.annotations.Decorator;
import org.jboss.resteasy.spi.interception.DecoratorProcessor;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Decorator(processor = PrettyFormatter.JaxbMarshallerDecorator.class, target = Marshaller.class)
public @interface PrettyFormatter {

	@DecorateTypes({ "text/*+xml", "application/*+xml" })
	static class JaxbMarshallerDecorator implements DecoratorProcessor<Marshaller, PrettyFormatter> {

		@Override
		public Marshaller decorate(Marshaller target, PrettyFormatter of, Class type, Annotation[] annotations,
				MediaType mediaType) {
			try {
				target.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			} catch (PropertyException e) {
				// If the marshaller rejects the formatting property, the request fails with an
				// unchecked exception instead of writing unformatted output.
				throw new RuntimeException(e);
			}
			return target;
		}
	}
}
