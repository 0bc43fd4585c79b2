/*
 * Opens a share sheet for an article. share fills the stored COMMENT_SHARE template with the
 * article id and requests the share info, then show builds the ShareDialog from whatever info
 * arrived. If no template is stored or the request fails, the dialog opens without that info. A
 * successful share is reported through AccountService.requestShareWithToast.
 */
package com.solrovia.discover.remote;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.account.model.ShareInfo;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.ShareInfoRequest;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.umengshare.dialog.ShareDialog;
import com.solrovia.umengshare.tool.ShareListener;

/** Shares a feed article from its row: fetches its share info (template COMMENT_SHARE) and opens the share sheet. */
public class NewsDetailOpener {

    public static void share(final Context context, final String articleId) {
        String template = PreferenceUtil.getString(context, "COMMENT_SHARE", null);
        // Without a template no request is made, and the sheet opens at once with no title, text
        // or link.
        if (TextUtils.isEmpty(template)) {
            show(context, articleId, null);
            return;
        }
        // Each {id} in the template is replaced, e.g. the template x/{id}/y with article 42
        // becomes x/42/y.
        final ShareInfoRequest request = new ShareInfoRequest(context, template.replace("{id}", articleId));
        request.request(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                show(context, articleId, request.getShareInfo());
            }

            @Override
            public void onFailure(Requestor requestor, int code, String message) {
                show(context, articleId, null);
            }
        });
    }

    private static void show(final Context context, String articleId, ShareInfo info) {
        ShareDialog dialog = new ShareDialog(context, ShareDialog.MODE_WITH_COPY);
        if (info != null) {
            dialog.setShareTitle(info.title).setShareDescription(info.description).setShareUrl(info.url)
                    .setImageUrl(info.imageUrl).setSourceUrl(info.url);
        }
        if (AccountManager.isLoggedIn()) {
            dialog.setAccount(AccountManager.getAccount().account);
        }
        // articleId must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException before the dialog shows.
        dialog.setDetailId(Integer.parseInt(articleId)).setShareListener(new ShareListener() {
            @Override
            public void onShareSuccess(int code) {
                AccountService.getInstance().requestShareWithToast(context, 1);
            }
        }, 0).show();
    }
}
