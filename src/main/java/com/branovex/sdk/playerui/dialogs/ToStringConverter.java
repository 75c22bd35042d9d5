package com.branovex.sdk.playerui.dialogs;

import com.branovex.utils.Converter;

/**
 * Labels a choice with its {@code toString()}, the null choice with the label given ("None" by default).
 */
class ToStringConverter<T> implements Converter<T, String> {
    private final String nullLabel;

    ToStringConverter() {
        this("None");
    }

    ToStringConverter(String nullLabel) {
        this.nullLabel = nullLabel;
    }

    @Override
    public String convert(T from) {
        return from == null ? nullLabel : from.toString();
    }
}
