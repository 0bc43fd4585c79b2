// Stand-in for the ad plugin SDK (com.mobo.plugin.external.PluginFunction), which no registry serves: its download
// callback.
package com.mobo.plugin.external;

public class PluginFunction {

	public interface OnDownloadListerer {
		void onSucess();
	}
}
