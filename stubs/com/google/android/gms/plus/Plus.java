// Stand-in for Google+ sign-in: the stand-in player has a fixed account name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final AccountApi AccountApi = new AccountApi();

	public static class AccountApi {
		public String getAccountName(GoogleApiClient apiClient) {
			// Fixed, unlike the real signed-in account name.
			return "player";
		}
	}
}
