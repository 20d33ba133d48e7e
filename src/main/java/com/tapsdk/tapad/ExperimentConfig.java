/*
 * Reads typed experiment values stored under the key prefixed with "exp_". Store 1 is checked
 * before store 2, and a store-2 hit is copied into store 1 so the next read is served from store
 * 1. Any failure, including a type mismatch or a missing app context, yields the caller's default.
 */
package com.tapsdk.tapad;

@Deprecated
public final class ExperimentConfig {
    private static final String PREFIX_VALUE_KEY = "exp_";

    public ExperimentConfig() {
    }

    public static final class ExperimentConfigHolder {
        public static final ExperimentConfig instance = new ExperimentConfig();
    }

    public static ExperimentConfig getInstance() {
        return ExperimentConfigHolder.instance;
    }

    /**
     * 读取实验开关。先从存储 1 读取，未命中时从存储 2 读取并回写到存储 1。
     *
     * @param key          实验对应的key
     * @param vClass       实验对应的value类型，String/Int/Float/etc.
     * @param defaultValue value不存在或读取异常时的默认值
     * @return 实验对应的value，无则返回 defaultValue
     */
    public static <T> T getExperiment(String key, Class<T> vClass, T defaultValue) {
        if (AppContextHolder.context == null) {
            return defaultValue;
        }

        try {
            final String valueKey = PREFIX_VALUE_KEY.concat(key);

            // experiment obj
            Object value = LocalStore.getInstance().get(valueKey, vClass, 1);
            if (value == null) {
                value = LocalStore.getInstance().get(valueKey, vClass, 2);
                if (value != null) {
                    LocalStore.getInstance().put(valueKey, value, 1);
                }
            }

            if (value != null) {
                // A stored value of another type makes cast throw ClassCastException, which the
                // generic catch swallows, so the default is returned.
                defaultValue = vClass.cast(value);
            }
        } catch (IllegalStateException e) {
            return defaultValue;
        } catch (Exception e) {
            // ignore
        }

        return defaultValue;
    }
}
