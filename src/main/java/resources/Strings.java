/*
 * Gathers the SDK's string resource ids as constants so other code reads them through one class;
 * ApiConfig takes accessKey and whitelabelId from here for its Repository.
 */
package resources;

import com.calteria.app.R;

/** The SDK's string resource ids. */
public final class Strings {
    public static final int baseUrl = R.string.calteria_base_url;
    public static final int accessKey = R.string.calteria_access_key;
    public static final int whitelabelId = R.string.calteria_whitelabel_id;
    public static final int apiIssueTitle = R.string.calteria_api_issue_title;
    public static final int apiIssueMessage = R.string.calteria_api_issue_message;
    public static final int apiIssueAction = R.string.calteria_api_issue_action;

    private Strings() {
    }
}
