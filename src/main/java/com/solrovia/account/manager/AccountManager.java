package com.solrovia.account.manager;

import android.text.TextUtils;

import com.solrovia.account.model.AccountInfo;
import com.solrovia.account.session.UserSessionDao;

/** Holds the logged-in account, kept in the session table across starts. */
public class AccountManager {
	private static AccountInfo account;
	private static boolean loaded;

	public static synchronized AccountInfo getAccount() {
		if (!loaded) {
			load();
		}
		return account;
	}

	public static synchronized void load() {
		account = UserSessionDao.findFirstAccount();
		loaded = true;
	}

	public static boolean isLoggedIn() {
		AccountInfo info = getAccount();
		return info != null && !TextUtils.isEmpty(info.st);
	}

	public static synchronized void setAccount(AccountInfo info) {
		UserSessionDao.clear();
		UserSessionDao.saveAccount(info);
		account = info;
		loaded = true;
	}

	public static synchronized void setWeixinName(String name) {
		if (getAccount() != null) {
			account.wx = name;
			account.boundwx = 1;
			UserSessionDao.saveAccount(account);
		}
	}

	/** Forgets the session in memory (at quit); the kept one is read again when next asked for. */
	public static synchronized void clearAccount() {
		account = null;
		loaded = false;
	}
}
