// Stand-in for an obfuscated Bouncy Castle InvalidCipherTextException: thrown when a block can't be processed.
package org.b.a;

public class d_2 extends Exception {
	private static final long serialVersionUID = 1L;

	public d_2(String message, Throwable cause) {
		super(message, cause);
	}
}
