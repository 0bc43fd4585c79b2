package com.solrovia.account.sign;

/** An invitation the user came with: the inviter, the code, and the server's signature over them. */
public class SignInfo {
	private String invitationCode;
	private String invitationUserId;
	private String sign;
	private long timeSpan;

	public SignInfo(String invitationCode, String invitationUserId, String sign, long timeSpan) {
		this.invitationCode = invitationCode;
		this.invitationUserId = invitationUserId;
		this.sign = sign;
		this.timeSpan = timeSpan;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public String getInvitationUserId() {
		return invitationUserId;
	}

	public String getSign() {
		return sign;
	}

	public long getTimeSpan() {
		return timeSpan;
	}
}
