/*
 * Pairs an int code with a label; two pairs are equal when their codes match and their labels are
 * equal or both null.
 */
package com.nd.android.u.chat.message;

class CodeLabelPair {
	public String label = "";
	public int code;

	public CodeLabelPair() { }
	
	public CodeLabelPair(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean rv = false;
		if(o instanceof CodeLabelPair) {
			CodeLabelPair that = ((CodeLabelPair)o);
			if(label != null && that.label != null) {
				if (code == that.code &&
						label.equals(that.label)) {
					rv = true;
				}
			} else {
				if(label == null && that.label == null &&
						code == that.code) {
					rv = true;
				}
			}
		}
		return rv;
	}
	
	@Override
	public int hashCode() {
		// Every pair hashes to 0, so equal pairs always share a hash code.
		int hashcode = 0;
		return hashcode;
	}
}
