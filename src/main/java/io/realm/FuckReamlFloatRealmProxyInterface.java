package io.realm;
public interface FuckReamlFloatRealmProxyInterface {}
