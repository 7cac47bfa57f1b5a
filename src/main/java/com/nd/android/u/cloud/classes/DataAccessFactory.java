/*
 * Hands out the data loaders used by the managers in this package through one shared factory. Each
 * getter builds a new loader on every call, so callers never share a loader and nothing is cached
 * between calls.
 */
package com.nd.android.u.cloud.classes;

import com.nd.android.u.cloud.api.AppVersionData;
import com.nd.android.u.cloud.api.BindUserData;
import com.nd.android.u.cloud.api.ClassDataLoader;
import com.nd.android.u.cloud.api.CurrentUserLoader;
import com.nd.android.u.cloud.api.DeptData;
import com.nd.android.u.cloud.api.GroupData;
import com.nd.android.u.cloud.api.ObjectData;
import com.nd.android.u.cloud.api.TagData;
import com.nd.android.u.cloud.api.UnitData;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.api.endpoint.SmsApi;

public class DataAccessFactory {

	private static DataAccessFactory instance = new DataAccessFactory();

	public static DataAccessFactory getInstance() {
		return instance;
	}

	private DataAccessFactory() {

	}

	/**
	 * ClassManager calls this once per request, so each class fetch works on its own fresh loader.
	 */
	public ClassDataLoader getClassApi() {
		return new ClassDataLoader();
	}

	public FaceApi getCourseApi() {
		return new FaceApi();
	}

	public AppVersionData getGroupApi() {
		return new AppVersionData();
	}

	public DeptData getTeacherApi() {
		return new DeptData();
	}

	public TagData getSyncApi() {
		return new TagData();
	}

	public ObjectData getCacheApi() {
		return new ObjectData();
	}
	
	public CurrentUserLoader getUserApi() {
		return new CurrentUserLoader();
	}
	
	public UnitData getUnitApi() {
		return new UnitData();
	}
	
	public BindUserData getAlbumApi() {
		return new BindUserData();
	}
	
	public GroupData getLessonApi() {
		return new GroupData();
	}
	
	public SmsApi getSettingApi() {
		return new SmsApi();
	}


}
