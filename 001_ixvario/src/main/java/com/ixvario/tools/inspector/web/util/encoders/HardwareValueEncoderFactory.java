/*
 * Lets Tapestry pass any EnyxHw subtype through the client as its URI. toClient writes
 * value.toURI(), and toValue resolves the string back through EnyxHwTreeManager.getHardwareByURI.
 * create ignores the requested class and returns a fresh encoder on each call, all sharing the one
 * tree manager.
 */
package com.ixvario.tools.inspector.web.util.encoders;

import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;
import com.ixvario.tools.inspector.business.services.VirtualRegisterManager;

import org.apache.tapestry5.ValueEncoder;
import org.apache.tapestry5.services.ValueEncoderFactory;

public class HardwareValueEncoderFactory<T extends EnyxHw> implements ValueEncoderFactory<T> {
	
	private final EnyxHwTreeManager hwTreeManager;
	
	public HardwareValueEncoderFactory(final EnyxHwTreeManager hwTreeManager,
									   @SuppressWarnings("unused") final VirtualRegisterManager virtualRegisterManager) {
		this.hwTreeManager = hwTreeManager;
	}

	@Override
	public ValueEncoder<T> create(Class<T> type) {
		return new ValueValueEncoder();
	}
	
	public class ValueValueEncoder implements ValueEncoder<T> {

		@Override
		public String toClient(final T value) {
			return value.toURI();
		}

		@Override
		public T toValue(String clientValue) {
			// A missing client value yields null without querying the tree manager.
			if(clientValue == null)
				return null;
			
			return HardwareValueEncoderFactory.this.hwTreeManager.getHardwareByURI(clientValue);
		}
		
	}

}
