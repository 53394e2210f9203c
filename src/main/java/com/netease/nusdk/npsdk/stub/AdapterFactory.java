/*
 * Hands out the adapter's service objects, creating each one on first request and returning that
 * same object on every later call to this factory. State such as the charger's current request or
 * the user manager's listener therefore persists between calls.
 */
package com.netease.nusdk.npsdk.stub;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IUserManager;

/**
 * AdapterFactory 提供所有的service 和 stub
 */
public class AdapterFactory implements IAdapterFactory {
	/**
	 * Each field stays null until its accessor first runs, then holds the single instance this
	 * factory returns.
	 */
	private ChargerImpl chargerImpl;
	private ActivityStubImpl activityStubImpl;
	private ExiterImpl exiterImpl;
	private UserManagerImpl userManagerImpl;
	private Extend extend;
	
	@Override
	public ICharger charger() {
		if (chargerImpl == null) {
			chargerImpl = new ChargerImpl();
		}
		return chargerImpl;
	}
	
	@Override
	public IActivityStub activityStub() {
		if(activityStubImpl == null){
			activityStubImpl = new ActivityStubImpl();
		}
		return activityStubImpl;
	}
	
	@Override
	public IExiter exiter(){
		if(exiterImpl == null){
			exiterImpl = new ExiterImpl();
		}
		return exiterImpl;
	}

	@Override
	public IUserManager userManager() {
		if (userManagerImpl == null) {
			userManagerImpl = new UserManagerImpl();
		}
		return userManagerImpl;
	}

	@Override
	public IExtend extend() {
		if(extend == null){
			extend = new Extend();
		}
		return extend;
	}

}
