package peltaren.android.common.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads the device accounts of type "com.google". The caller needs permission to see accounts.
 */
public class GoogleAccountManager {
    
    // Google Account Type
    protected final String GOOGLE_TYPE = "com.google";

    /**
     * 안드로이드 등록되어 있는 계정 중 com.google 계정만 가져옴
     *
     * @param context {@link Context}
     * @return 등록된 google 계정 목록
     */
    public Account[] getGoogleAccounts(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        // This returns an empty array, not null, when there are no matching accounts.
        Account[] accounts = accountManager.getAccountsByType(GOOGLE_TYPE);
        return accounts;
    }
}
