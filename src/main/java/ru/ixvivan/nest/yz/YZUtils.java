/*
 * Parses colon-separated hex tokens into one byte each, so "0a:1b:ff" yields {10, 27, -1}.
 */
package ru.ixvivan.nest.yz;

import java.util.StringTokenizer;

public class YZUtils {

	private YZUtils() {
	}
	
	public static byte[] getMACfromString(String s){
		StringTokenizer st = new StringTokenizer(s, ":");
		byte[] mac = new byte[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			String c = st.nextToken();
			mac[i] = (byte)Integer.parseInt(c, 16);
			i++;
		}
		return mac;
	}
	
}
