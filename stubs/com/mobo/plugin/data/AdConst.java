// Stand-in for the ad plugin SDK (com.mobo.plugin.data.AdConst), which no registry serves: the id an ad view gets.
package com.mobo.plugin.data;

public class AdConst {

	public static final int AD_VIEW_ID = 0x00ad0001;
}
