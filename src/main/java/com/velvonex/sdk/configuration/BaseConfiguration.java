/*
 * Base for asset-backed configurations whose init loads their state and may throw the unchecked
 * JHConfigurationException.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

public abstract class BaseConfiguration {
    /**
     * 初始化，如果出错，会抛出一个运行时异常即可
     */
    abstract void init(Context context) throws JHConfigurationException;
}
