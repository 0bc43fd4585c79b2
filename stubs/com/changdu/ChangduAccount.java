// Stand-in for the Changdu reader SDK (com.changdu.ChangduAccount), which no registry serves: keeps the account the
// app signs in with, for the reader that is not here.
package com.changdu;

public class ChangduAccount {

	private static String account;
	private static String token;

	public static void syncAccount(String userAccount, String st) {
		account = userAccount;
		token = st;
	}
}
