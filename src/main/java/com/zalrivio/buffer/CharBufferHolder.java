/*
 * Gives each thread its own 1024-character scratch buffer, created the first time that thread
 * calls get().
 */
package com.zalrivio.buffer;

final class CharBufferHolder extends ThreadLocal<char[]> {
	@Override
	protected final char[] initialValue() {
		// 默认大小1024字符
		char[] p = new char[1024];	// allocate the buffer
		return p;
	}
}
