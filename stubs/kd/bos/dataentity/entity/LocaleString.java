/* Stand-in for the host platform: a localized text, kept in one language. */
package kd.bos.dataentity.entity;

import java.io.Serializable;

public final class LocaleString implements Serializable {

    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public String getLocaleValue_zh_CN() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
