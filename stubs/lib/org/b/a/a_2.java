// Stand-in for an obfuscated Bouncy Castle AsymmetricBlockCipher (a library no registry serves under this name): init and processBlock only.
package org.b.a;

public interface a_2 {
	/** init: forEncryption, then the key. */
	public void a(boolean forEncryption, org.b.a.a.b key);

	/** processBlock: one block of input in, one block of output out. */
	public byte[] a(byte[] in, int inOff, int inLen) throws d_2;
}
