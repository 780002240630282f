/*
 * Encodes shader-object calls into the current RenderState's command queue, with no argument
 * checks or error reporting here. Calls with only int arguments use enqueue. Calls with extra
 * payload allocate a command, fill it and close it with closeSegment. Calls that return a value
 * submit the queue and cast what readResult yields.
 */
package miteren;

import static miteren.BufferHandle.closeSegment;
import static miteren.GLDispatch.allocate;
import static miteren.GLDispatch.current;
import static miteren.GLDispatch.enqueue;
import static miteren.GLDispatch.readResult;
import static miteren.GLDispatch.submit;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@Internal
public class ShaderObjects {
	public static void useProgram(int program) {
		enqueue(current().commandQueue, GLCommandId.ARB_SHADER_OBJECTS_USE_PROGRAM_OBJECT_ARB, program);
	}

	public static void deleteObject(int object) {
		enqueue(current().commandQueue, GLCommandId.ARB_SHADER_OBJECTS_DELETE_OBJECT_ARB, object);
	}

	public static int createShader(int shaderType) {
		BufferHandle queue = current().commandQueue;
		// 8 bytes are reserved, while only the 4-byte shader type is written.
		allocate(queue, GLCommandId.ARB_SHADER_OBJECTS_CREATE_SHADER_OBJECT_ARB, 8).putInt(shaderType);
		return (Integer) readResult(submit(queue));
	}

	public static void detachShader(int program, int shader) {
		enqueue(current().commandQueue, GLCommandId.ARB_SHADER_OBJECTS_DETACH_OBJECT_ARB, program, shader);
	}

	public static void setShaderSource(int shader, CharSequence source) {
		RenderState state = current();
		// The length sent is the UTF-8 byte count, not the character count; the payload is the
		// shader id, that count, then the bytes.
		byte[] chars = source.toString().getBytes(StandardCharsets.UTF_8);
		BufferHandle queue = state.commandQueue;
		ByteBuffer buf = allocate(queue, GLCommandId.ARB_SHADER_OBJECTS_SHADER_SOURCE_ARB, 8 + chars.length);
		buf.putInt(shader);
		buf.putInt(chars.length);
		buf.put(chars);
		closeSegment(queue);
	}

	public static int createProgram() {
		BufferHandle queue = current().commandQueue;
		allocate(queue, GLCommandId.ARB_SHADER_OBJECTS_CREATE_PROGRAM_OBJECT_ARB, 4);
		return (Integer) readResult(submit(queue));
	}

	public static void linkProgram(int program) {
		enqueue(current().commandQueue, GLCommandId.ARB_SHADER_OBJECTS_LINK_PROGRAM_ARB, program);
	}

	public static String getInfoLog(int object, int bufSize) {
		BufferHandle queue = current().commandQueue;
		// 12 bytes are reserved, and object and bufSize fill the first 8. The log comes back as a
		// String.
		ByteBuffer buf = allocate(queue, GLCommandId.ARB_SHADER_OBJECTS_GET_INFO_LOG_ARB, 12);
		buf.putInt(object);
		buf.putInt(bufSize);
		return (String) readResult(submit(queue));
	}

	public static void compileShader(int shader) {
		enqueue(current().commandQueue, GLCommandId.ARB_SHADER_OBJECTS_COMPILE_SHADER_ARB, shader);
	}

	public static void setUniform1f(int location, float v0) {
		BufferHandle queue = current().commandQueue;
		// 4 bytes of location plus 4 bytes of float.
		ByteBuffer buf = allocate(queue, GLCommandId.ARB_SHADER_OBJECTS_UNIFORM_1_F_ARB, 8);
		buf.putInt(location);
		buf.putFloat(v0);
		closeSegment(queue);
	}

	public static void validateProgram(int program) {
		enqueue(current().commandQueue, GLCommandId.ARB_SHADER_OBJECTS_VALIDATE_PROGRAM_ARB, program);
	}

	public static void setUniform1i(int location, int v0) {
		// Both ints go through enqueue, unlike setUniform1f, which builds its payload by hand.
		enqueue(current().commandQueue, GLCommandId.ARB_SHADER_OBJECTS_UNIFORM_1_I_ARB, location, v0);
	}

	public static int getUniformLocation(int program, CharSequence name) {
		RenderState state = current();
		int length = name.length();
		BufferHandle queue = state.commandQueue;
		// Characters are sent as 2-byte chars. For a 5-char name the size is 8 + 10 + 4 = 22
		// bytes, of which program, length and chars fill 18.
		ByteBuffer buf = allocate(queue, GLCommandId.ARB_SHADER_OBJECTS_GET_UNIFORM_LOCATION_ARB, 8 + (length << 1) + 4);
		buf.putInt(program);
		buf.putInt(length);
		for (int i = 0; i < length; i++) {
			buf.putChar(name.charAt(i));
		}
		return (Integer) readResult(submit(queue));
	}

	public static int getObjectParameteri(int object, int pname) {
		BufferHandle queue = current().commandQueue;
		ByteBuffer buf = allocate(queue, GLCommandId.ARB_SHADER_OBJECTS_GET_OBJECT_PARAMETER_I_ARB, 12);
		buf.putInt(object);
		buf.putInt(pname);
		return (Integer) readResult(submit(queue));
	}

	public static void attachShader(int program, int shader) {
		enqueue(current().commandQueue, GLCommandId.ARB_SHADER_OBJECTS_ATTACH_OBJECT_ARB, program, shader);
	}
}
