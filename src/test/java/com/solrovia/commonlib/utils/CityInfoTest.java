package com.solrovia.commonlib.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solrovia.commonlib.AppContext;
import com.solrovia.discover.util.CityListUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityInfoTest {

	@Test
	public void cityNameIsLookedUpInTheSavedCityList() {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.init(app);
		CityListUtil.save("{\"data\":[{\"Id\":1,\"Name\":\"北京\",\"BaiduCityCode\":\"131\"},"
				+ "{\"Id\":2,\"Name\":\"深圳市\",\"BaiduCityCode\":\"340\"}]}");

		assertEquals("340", CityInfo.getCityCode(app, "深圳"));
		assertEquals("131", CityInfo.getCityCode(app, "北京市"));
		assertEquals("拉萨", CityInfo.getCityCode(app, "拉萨市"));
	}

	@Test
	public void formattingDropsTheAdministrativeSuffix() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("南山", CityInfo.formatDistrict(app, "南山区"));
		assertEquals("新区", CityInfo.formatDistrict(app, "新区"));
		assertEquals("广州", CityInfo.formatCity(app, "广州市"));
	}
}
