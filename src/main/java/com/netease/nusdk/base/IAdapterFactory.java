/*
 * Supplies the five channel adapters: lifecycle stub, charger, user manager, exiter and extension.
 */
package com.netease.nusdk.base;

public interface IAdapterFactory {

    IActivityStub activityStub();

    ICharger charger();

    IUserManager userManager();

    IExiter exiter();

    IExtend extend();
}
