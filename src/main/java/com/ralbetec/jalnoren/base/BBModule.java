package com.ralbetec.jalnoren.base;

/**
 * A module that ModuleManager registers under its name; the registry hands out its impl.
 */
public abstract class BBModule<T> {
    public abstract T getModuleImpl();

    public abstract String getModuleName();

    public abstract String[] listDependencies();

    public abstract String desc();

    public abstract int getVersionCode();

    public abstract String getVersionName();

    public abstract void destroy();

    public abstract void release();
}
