package com.solrovia.my.branch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.CenterDialog;
import com.solrovia.discover.bean.VersionConfigBean;
import com.solrovia.discover.request.VersionRequest;
import com.solrovia.mobo.sdk.util.MessageUtils;

/** Build-flavour version checker: asks the backend's version request for the newest version of the app and offers it. */
public class BranchManager {
	private VersionConfigBean newest;

	/** Asks for the newest version and fires EVENT_TYPE_UPGRADE once known; a manual check then offers it or says the app is up to date. */
	public void checkVersion(Context context, boolean manual) {
		request(context, manual, manual);
	}

	/** True when the newest version known is newer than the installed one. */
	public boolean hasNewVersion(Context context) {
		try {
			return newest != null && newest.getVersionCode() > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public String getNewVersionName() {
		return newest == null ? null : newest.getVersionName();
	}

	/** Asks for the newest version and offers it when newer; silent leaves out the up-to-date message. */
	public void launch(Activity activity, boolean silent) {
		request(activity, true, !silent);
	}

	private void request(final Context context, final boolean offer, final boolean sayUpToDate) {
		new VersionRequest(context).request(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				newest = ((VersionRequest) requestor).getConfig();
				EventBus.fireEvent(AppEvent.EVENT_TYPE_UPGRADE);
				if (!offer || ((Activity) context).isFinishing()) {
					return;
				}
				if (hasNewVersion(context)) {
					offer((Activity) context);
				} else if (sayUpToDate) {
					MessageUtils.showToast(context, R.string.version_up_to_date);
				}
			}

			@Override
			public void onFailure(Requestor requestor, int errorCode, String message) {
			}
		});
	}

	/** A dialog naming the newest version; its update button opens the version's download address. */
	private void offer(final Activity activity) {
		final String url = newest.getVersionUrl();
		CenterDialog dialog = new CenterDialog(activity);
		dialog.setTitle(activity.getString(R.string.version_new, newest.getVersionName()));
		dialog.setPositiveButton(R.string.version_update, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		dialog.setNegativeButton(R.string.common_cancel, null);
		dialog.show();
	}
}
