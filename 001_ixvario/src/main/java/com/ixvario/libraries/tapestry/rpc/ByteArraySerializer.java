package com.ixvario.libraries.tapestry.rpc;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a byte[] as a JSON array of its bytes as unsigned numbers (0 to 255), e.g. [1, 171, 255],
 * instead of Jackson's default base64 string, so JSON-RPC clients read the bytes as they read
 * register values. Jackson reads such an array back into a byte[].
 */
public class ByteArraySerializer extends JsonSerializer<byte[]> {

	@Override
	public void serialize(byte[] value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
		// An empty array is written as [].
		gen.writeStartArray();
		for (byte b : value) {
			// & 0xFF gives 0 to 255, so byte -1 is written as 255, not -1.
			gen.writeNumber(b & 0xFF);
		}
		gen.writeEndArray();
	}
}
