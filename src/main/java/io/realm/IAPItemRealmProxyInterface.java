package io.realm;
public interface IAPItemRealmProxyInterface {}
